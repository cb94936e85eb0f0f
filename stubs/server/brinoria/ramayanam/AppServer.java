/*
 * Stand-in for the app's web server (the api.example and app-server.example addresses), which has
 * no host here: an HTTP server on loopback that takes the app's four POSTs, keeps what it receives
 * and answers in the form the app parses. Tests and the README's start command run it and point the
 * app at it with the system property HttpHandler.SERVER_PROPERTY.
 */
package brinoria.ramayanam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    // Registrations and their updates, by the device id the app posts as "email".
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> updates = new ConcurrentHashMap<>();
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> referrers = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/appgcm/gcmramayanam/register.php", ex -> {
            Map<String, String> p = read(ex);
            registrations.put(p.getOrDefault("email", ""), p);
            boolean valid = !p.getOrDefault("regId", "").isEmpty() && !p.getOrDefault("email", "").isEmpty();
            answer(ex, "[{\"isvalid\":" + (valid ? 1 : 0) + "}]");
        });
        server.createContext("/appgcm/gcmramayanam/update.php", ex -> {
            Map<String, String> p = read(ex);
            updates.put(p.getOrDefault("email", ""), p);
            answer(ex, "[{\"updated\":" + (registrations.containsKey(p.getOrDefault("email", "")) ? 1 : 0) + "}]");
        });
        server.createContext("/apps/appfeedback.php", ex -> {
            feedbacks.add(read(ex));
            answer(ex, "[{\"status\":1}]");
        });
        server.createContext("/apps/referrer.php", ex -> {
            referrers.add(read(ex));
            answer(ex, "[{\"status\":1}]");
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // Takes a JSON object or a form, by the request's content type.
    private static Map<String, String> read(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            try {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        System.out.println("app server " + ex.getRequestURI() + " " + fields);
        return fields;
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
