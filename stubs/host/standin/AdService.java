// Stand-in for the ad/app service that the app posts to (its address comes from the MakSekure
// stand-in, and Tracker's fixed host reaches it through the http.proxyHost setting): a small HTTP
// server on 127.0.0.1 that answers check_version_code, display_ads, download_app and
// /appmaster/api/v1/referal_downloads, records each request and logs it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdService {
    /** One request: its endpoint (the last part of its path) and its form fields. */
    public static class Request {
        public final String endpoint;
        public final Map<String, String> fields;

        Request(String endpoint, Map<String, String> fields) {
            this.endpoint = endpoint;
            this.fields = fields;
        }
    }

    private final HttpServer server;
    private final int latestVersionCode;
    private final Path adsFile;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts on a free port. check_version_code flags an update for any version below
     * latestVersionCode; display_ads answers the ads file (null: no places).
     */
    public AdService(int latestVersionCode, Path adsFile) throws IOException {
        this.latestVersionCode = latestVersionCode;
        this.adsFile = adsFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address that the app appends its endpoint names to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's fixed hosts (Tracker's) at this server. */
    public void proxyFixedHosts() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> fields = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        requests.add(new Request(endpoint, fields));
        System.out.println("[ad service] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + fields);

        int status = 200;
        String reply;
        switch (endpoint) {
            case "check_version_code":
                int versionCode = Integer.parseInt(fields.getOrDefault("version_code", "0"));
                reply = "{\"flag\":" + (versionCode < latestVersionCode) + "}";
                break;
            case "display_ads":
                reply = adsFile == null ? "{\"places\":[]}" : new String(Files.readAllBytes(adsFile), StandardCharsets.UTF_8);
                break;
            case "download_app":
            case "referal_downloads":
                reply = "{\"status\":\"recorded\"}";
                break;
            default:
                status = 404;
                reply = "{\"error\":\"unknown endpoint\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
