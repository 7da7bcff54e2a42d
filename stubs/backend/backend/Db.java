// Part of the backend stand-in: its data, held in memory as tables of rows (column -> value, all
// strings), loaded from the plain seed file: one row a line, "table | column=value | column=value".
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Db {

    private final Map<String, List<Map<String, String>>> tables = new TreeMap<>();

    static Db load(String file) throws IOException {
        Db db = new Db();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\\s*\\|\\s*");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                row.put(cells[i].substring(0, eq).trim(), cells[i].substring(eq + 1).trim());
            }
            db.table(cells[0]).add(row);
        }
        return db;
    }

    private List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose columns hold the given values: where("users", "mobile", m, "type", t). */
    public synchronized List<Map<String, String>> where(String table, String... columnValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            boolean match = true;
            for (int i = 0; i < columnValues.length; i += 2) {
                match &= columnValues[i + 1] != null && columnValues[i + 1].equals(row.get(columnValues[i]));
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row that matches, or null. */
    public synchronized Map<String, String> one(String table, String... columnValues) {
        List<Map<String, String>> rows = where(table, columnValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row; its "id" column is the next number of the table unless given. */
    public synchronized Map<String, String> insert(String table, String... columnValues) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(nextId(table, "id")));
        for (int i = 0; i < columnValues.length; i += 2) {
            row.put(columnValues[i], columnValues[i + 1]);
        }
        table(table).add(row);
        return row;
    }

    /** One more than the largest number in the column. */
    public synchronized int nextId(String table, String column) {
        int max = 0;
        for (Map<String, String> row : table(table)) {
            try {
                max = Math.max(max, Integer.parseInt(row.get(column)));
            } catch (NumberFormatException e) {
                // not a number: not counted
            }
        }
        return max + 1;
    }

    public synchronized void delete(String table, Map<String, String> row) {
        table(table).remove(row);
    }
}
