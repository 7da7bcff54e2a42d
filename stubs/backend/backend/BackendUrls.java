// Part of the backend stand-in: the setting that sends the app's URLs to it. Installed once per JVM,
// it opens every http and https URL at http://127.0.0.1:<backend.port> with the same path and query;
// URLs that already name 127.0.0.1 or localhost go where they say.
package backend;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class BackendUrls {

    private static final String INSTALLED = "backend.urls.installed";

    private BackendUrls() {
    }

    public static synchronized void install(int port) {
        System.setProperty("backend.port", String.valueOf(port));
        // Each Robolectric sandbox has its own class loader, so the guard lives in the system properties.
        if (System.getProperties().containsKey(INSTALLED)) {
            return;
        }
        final URL base;
        try {
            base = new URL("http://127.0.0.1/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        final URLStreamHandler redirect = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                String host = u.getHost();
                String target = host.equals("127.0.0.1") || host.equals("localhost")
                        ? "http://" + host + (u.getPort() < 0 ? "" : ":" + u.getPort())
                        : "http://127.0.0.1:" + System.getProperty("backend.port");
                return new URL(base, target + u.getFile()).openConnection();
            }
        };
        URL.setURLStreamHandlerFactory(protocol ->
                protocol.equals("http") || protocol.equals("https") ? redirect : null);
        System.getProperties().put(INSTALLED, "true");
    }
}
