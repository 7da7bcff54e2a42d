// Part of the backend stand-in: writes its replies as JSON, every value a string, as the app reads them.
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {

    private Json() {
    }

    /** A row of the given column/value pairs, in order. */
    public static Map<String, String> row(String... columnValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < columnValues.length; i += 2) {
            row.put(columnValues[i], columnValues[i + 1]);
        }
        return row;
    }

    public static String object(Map<String, String> row) {
        StringBuilder s = new StringBuilder("{");
        for (Map.Entry<String, String> e : row.entrySet()) {
            s.append(s.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
        }
        return s.append('}').toString();
    }

    public static String array(List<Map<String, String>> rows) {
        StringBuilder s = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            s.append(s.length() > 1 ? "," : "").append(object(row));
        }
        return s.append(']').toString();
    }

    /** {"key":[rows]}, the wrapper most replies use ("success", "images", "response"). */
    public static String wrap(String key, List<Map<String, String>> rows) {
        return "{" + quote(key) + ":" + array(rows) + "}";
    }

    static String quote(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                s.append('\\').append(c);
            } else if (c < 0x20) {
                s.append(String.format("\\u%04x", (int) c));
            } else {
                s.append(c);
            }
        }
        return s.append('"').toString();
    }
}
