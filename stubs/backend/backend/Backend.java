// Stand-in for the app's backend server (which does not exist): a small HTTP server on the JDK's
// com.sun.net.httpserver that keeps its data in memory, seeded from stubs/backend/seed.txt, and
// answers each path the app calls in the shape the app reads. Run alone: java backend.Backend [port].
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class Backend {

    /** Answers one request from its form and query parameters. */
    public interface Route {
        String handle(Map<String, String> p) throws Exception;
    }

    /** The first path segments that the app's URLs put before the real path. */
    private static final List<String> PREFIXES = Arrays.asList("app", "api", "bhagwan", "portal", "visitor");

    public final Db db;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Pictures uploaded through the app, by the path that serves them. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private volatile CountDownLatch gate = new CountDownLatch(0);

    private Backend(HttpServer server, Db db) {
        this.server = server;
        this.db = db;
        LoginRoutes.register(this);
        NoticeRoutes.register(this);
        ResidentRoutes.register(this);
        AdminRoutes.register(this);
        OwnerRoutes.register(this);
        StaffRoutes.register(this);
        AccountRoutes.register(this);
        GuardRoutes.register(this);
        EntryRoutes.register(this);
        NotificationRoutes.register(this);
        server.createContext("/", this::serve);
    }

    /** Starts on the port (0: a free one) with the seed data, and points the app's URLs at it. */
    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        Backend backend = new Backend(server, Db.load(System.getProperty("backend.seed", "stubs/backend/seed.txt")));
        server.start();
        BackendUrls.install(backend.port());
        return backend;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8080"));
        System.out.println("backend on http://127.0.0.1:" + start(port).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Holds every answer back until release(), as a slow network would. */
    public void hold() {
        gate = new CountDownLatch(1);
    }

    public void release() {
        gate.countDown();
    }

    /** Registers a route by its path without the prefix, plus "?" and the apicall value where the app sends one. */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    /** A picture URL of the kind the app loads verbatim (longer than 45 characters), served by this backend. */
    public static String picture(String name) {
        return "http://visitor-api.example/app/uploads/profile_pictures/" + name + ".png";
    }

    /** Keeps an uploaded picture and gives the address that serves it. */
    String upload(String name, byte[] picture) {
        String address = picture(name);
        uploads.put(address.substring(address.indexOf("uploads/")), picture);
        return address;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            gate.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = exchange.getRequestURI().getPath();
        String[] segments = path.replaceFirst("^/+", "").split("/", 2);
        String tail = segments.length == 2 && PREFIXES.contains(segments[0]) ? segments[1] : path.replaceFirst("^/+", "");
        byte[] body;
        String type = "text/html; charset=UTF-8";
        int code = 200;
        try {
            if (uploads.containsKey(tail)) {
                body = uploads.get(tail);
                String guessed = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(body));
                type = guessed == null ? "application/octet-stream" : guessed;
            } else if (tail.startsWith("uploads/")) {
                body = Pictures.png(tail);
                type = "image/png";
            } else {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                String call = params.containsKey("apicall") ? params.get("apicall") : params.get("owner_registration");
                Route route = routes.get(call == null ? tail : tail + "?" + call);
                if (route == null) {
                    code = 404;
                    body = ("no route " + tail).getBytes(StandardCharsets.UTF_8);
                } else {
                    body = route.handle(params).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
