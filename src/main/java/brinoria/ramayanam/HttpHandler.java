/*
 * Sends a POST request with either a JSON body or a URL-encoded form and returns the response body
 * decoded as UTF-8. Both makeServiceCall overloads build a body string and pass it to post, which
 * is the only method that opens a connection. Any IOException on the way is printed and turned
 * into a null result, so callers must check for null.
 */
package brinoria.ramayanam;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts to the app's web server and returns the answer as text, or null when the call fails.
 */
public class HttpHandler {
    /**
     * A system property such as "http://127.0.0.1:8080" that replaces the scheme and host of the
     * fixed addresses; unset, they are used as given.
     */
    public static final String SERVER_PROPERTY = "ramayanam.server";

    /**
     * The JSON object is sent as its toString text, so json must not be null.
     */
    public String makeServiceCall(String reqUrl, JSONObject json) {
        return post(reqUrl, "application/json", json.toString());
    }

    // Posts the pairs as a form.
    public String makeServiceCall(String reqUrl, List<HashMap<String, String>> params) {
        // All maps are flattened into one form in list order, and a key that appears in several
        // maps is sent once per map. Within one map the pairs follow HashMap iteration order. For
        // example, [{a=1}, {b=x y}] gives "a=1&b=x+y".
        StringBuilder form = new StringBuilder();
        try {
            for (HashMap<String, String> map : params) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    // The ampersand goes before every pair except the first.
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
        } catch (IOException e) {
            // URLEncoder's UnsupportedEncodingException is the IOException this block can catch.
            e.printStackTrace();
            return null;
        }
        return post(reqUrl, "application/x-www-form-urlencoded", form.toString());
    }

    private String post(String reqUrl, String contentType, String body) {
        try {
            URL url = new URL(reqUrl);
            String server = System.getProperty(SERVER_PROPERTY);
            if (server != null && !server.isEmpty()) {
                // getFile returns the path plus the query. So a request for /api/x.php?a=1 on any
                // host goes to the same path and query on the configured server.
                url = new URL(server + url.getFile());
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Connecting and reading each get their own 15 s limit; exceeding either one throws an
            // IOException, which makes the result null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            // Closing the stream finishes the body before the response is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // For an error status (400 and up), getInputStream throws an IOException, so such
            // answers also return null.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) answer.write(buffer, 0, n);
                return answer.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
