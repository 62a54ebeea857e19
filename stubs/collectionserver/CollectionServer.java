// Stand-in for the analytics SDK's collection server (a remote service, not on any registry).
// GET /i/{account}/{property}/app.session answers with the SDK configuration read from the config
// file it is given; POST /asset/ keeps each uploaded zip in the upload folder as N.zip, with its
// query string in N.query. Run: java collectionserver.CollectionServer PORT CONFIG.json UPLOAD-DIR
package collectionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class CollectionServer {
    private final HttpServer server;
    private final File configFile;
    private final File uploadDir;
    private final AtomicInteger uploads = new AtomicInteger();

    public CollectionServer(int port, File configFile, File uploadDir) throws IOException {
        this.configFile = configFile;
        this.uploadDir = uploadDir;
        uploadDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/i/", this::config);
        server.createContext("/asset/", this::asset);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().matches("/i/\\d+/\\d+/app\\.session")
                || !configFile.isFile()) {
            answer(exchange, 404, "{}");
            return;
        }
        answer(exchange, 200, new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
    }

    private void asset(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{}");
            return;
        }
        int n = uploads.incrementAndGet();
        try (InputStream body = exchange.getRequestBody()) {
            Files.write(new File(uploadDir, n + ".zip").toPath(), body.readAllBytes());
        }
        String query = exchange.getRequestURI().getRawQuery();
        Files.write(new File(uploadDir, n + ".query").toPath(),
                (query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
        answer(exchange, 200, "{\"status\":\"ok\"}");
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        CollectionServer server = new CollectionServer(
                Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("collection server on http://127.0.0.1:" + server.getPort() + "/");
    }
}
