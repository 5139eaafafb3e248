// Stand-in for the app's sponsor ("more apps") server, an ad service that no registry serves: a small HTTP server on
// 127.0.0.1 that answers a POST with the JSON list in its data file (apps.json beside this file: apppkg, appname,
// applogo entries), answers 500 while that file is missing, and serves the files beside it (the logos) on GET.
// Run: java stubs/sponsorserver/SponsorServer.java [port [data file]]   (defaults: 3056, stubs/sponsorserver/apps.json;
// the app's string sponsor_url points at http://127.0.0.1:3056/Api_Sponser.php)
package sponsorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SponsorServer {
    private final HttpServer server;
    private final File dataFile;
    /** Body of the last POST as received (form-encoded, e.g. pkg_name=...). */
    public volatile String lastPost;

    public SponsorServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile.getAbsoluteFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        File file = dataFile;
        if (post) {
            lastPost = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        } else {
            file = new File(dataFile.getParentFile(), new File(exchange.getRequestURI().getPath()).getName());
        }
        int status = 200;
        byte[] body;
        if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json") ? "application/json" : "image/png");
        } else {
            status = post ? 500 : 404;
            body = (post ? "sponsor list missing" : "not found").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3056;
        File data = new File(args.length > 1 ? args[1] : "stubs/sponsorserver/apps.json");
        new SponsorServer(port, data);
        System.out.println("Sponsor server on http://127.0.0.1:" + port + "/ serving " + data);
    }
}
