/*
 * Stand-in for the maker's more-apps server, on this machine: it answers the form POST
 * (app_id, category) with a JSON array of {app_name, url, app_img}, the rows of more-apps.tsv
 * beside it whose category matches.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class MoreAppsServer implements HttpHandler {
    public static final String DATA = "stubs/host/java/host/more-apps.tsv";
    public final HttpServer server;
    public int requests;

    /** Starts on a free port of this machine. */
    public MoreAppsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests++;
        int status = 200;
        String body;
        if (!exchange.getRequestMethod().equals("POST")) {
            status = 405;
            body = "POST only";
        } else {
            Map<String, String> form = new HashMap<>();
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            body = apps(form.get("category")).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Rows are category, app_name, url, app_img, separated by tabs. */
    public static JSONArray apps(String category) throws IOException {
        JSONArray apps = new JSONArray();
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            String[] row = line.split("\t");
            if (row.length < 4 || !row[0].equals(category)) continue;
            try {
                apps.put(new JSONObject().put("app_name", row[1]).put("url", row[2]).put("app_img", row[3]));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return apps;
    }
}
