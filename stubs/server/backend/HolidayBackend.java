// Stand-in for the app's own backend (install tracker + holiday data API), which is not served anywhere we can reach.
// A small HTTP server for tests: records new installs and serves the holiday JSON file; reached via http.proxyHost/Port.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HolidayBackend {
    private final HttpServer server;
    private final String dataFile;
    private final List<String> installs = Collections.synchronizedList(new ArrayList<String>());

    private HolidayBackend(HttpServer server, String dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    public static HolidayBackend start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final HolidayBackend backend = new HolidayBackend(server, dataFile);
        server.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> installs() {
        synchronized (installs) {
            return new ArrayList<String>(installs);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        drain(exchange.getRequestBody());
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(method) && "/api/new_install".equals(path)) {
            String pkg = queryParam(exchange.getRequestURI().getRawQuery(), "package_name");
            if (pkg != null) {
                installs.add(pkg);
            }
            send(exchange, 200, "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && "/calendar/api".equals(path)) {
            send(exchange, 200, Files.readAllBytes(Paths.get(dataFile)));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // discard
        }
        in.close();
    }

    private static String queryParam(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, "UTF-8").equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/holidays.json";
        HolidayBackend backend = start(port, dataFile);
        System.out.println("HolidayBackend listening on 127.0.0.1:" + backend.port());
    }
}
