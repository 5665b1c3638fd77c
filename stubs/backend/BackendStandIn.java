/*
 * Serves a local HTTP API from in-memory JSON for the app's tests. Every request goes to the root
 * context, whose handler runs serve and turns any JSONException (a malformed body or a missing
 * field) into a 400 reply. serve logs the request and reads the body, then picks the first
 * matching path test in a fixed order. Unknown picture names, unknown detail keys and any other
 * path end in a 404. The user objects in the map are the seed's own, and uploads or profile posts
 * change their data in place. Later /login and /user replies therefore show these changes.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the event platform's backend (not the real server): just the requests the app
 * makes. In-memory state, seeded from a JSON file:
 * {"events": [{"id", "name", "image_url", "json"}],
 *  "users": [{"username", "password", "data": {"original_serial", "proxy_manual_token", ...}}],
 *  "details": {"TYPE/ID": {"sections": [{"title", "section_key", "body", "data"}]}}}.
 * GET /events; POST /login {username, password} -> the user's data or 401; GET /user;
 * POST /proxy/sync {user_id, token}; POST|DELETE /user/picture (image bytes); GET /pictures/NAME;
 * POST /user/photos {photos: {size: url}}; POST /user/profile {...}; GET /details/TYPE/ID.
 * /user* requests name the user by basic auth or by the proxy headers X-Proxy-User-Id and
 * X-Proxy-Token (the data's original_serial and proxy_manual_token); the user requests answer the
 * user's data. Every request is logged as "METHOD PATH proxy-user-id proxy-token".
 * Run: java backend.BackendStandIn PORT SEED.json (port 0 picks a free one; the app's backend_url points here).
 */
public class BackendStandIn {

    private final JSONObject seed;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BackendStandIn(int port, JSONObject seed) throws IOException, JSONException {
        this.seed = seed;
        JSONArray seeded = seed.optJSONArray("users");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            users.put(seeded.getJSONObject(i).getString("username"), seeded.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests seen so far, oldest first. */
    public List<String> requests() {
        return Collections.unmodifiableList(log);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange);
        } catch (JSONException e) {
            send(exchange, 400, "{\"message\":\"Not the JSON expected\"}");
        }
    }

    private void serve(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String proxyId = exchange.getRequestHeaders().getFirst("X-Proxy-User-Id");
        String proxyToken = exchange.getRequestHeaders().getFirst("X-Proxy-Token");
        log.add(method + " " + path + " " + proxyId + " " + proxyToken);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals("/events")) {
            send(exchange, 200, seed.optJSONArray("events") == null ? "[]" : seed.getJSONArray("events").toString());
        } else if (path.equals("/login")) {
            JSONObject form = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject user = users.get(form.optString("username"));
            if (user != null && user.getString("password").equals(form.optString("password"))) {
                send(exchange, 200, user.getJSONObject("data").toString());
            } else {
                send(exchange, 401, "{\"message\":\"Wrong username or password\"}");
            }
        } else if (path.equals("/proxy/sync")) {
            JSONObject form = new JSONObject(new String(body, StandardCharsets.UTF_8));
            boolean known = byProxy(form.optString("user_id"), form.optString("token")) != null;
            send(exchange, known ? 200 : 401, "{}");
        } else if (path.startsWith("/pictures/") && pictures.containsKey(path.substring(10))) {
            exchange.sendResponseHeaders(200, pictures.get(path.substring(10)).length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pictures.get(path.substring(10)));
            }
        } else if (path.startsWith("/details/") && seed.optJSONObject("details") != null
                && seed.getJSONObject("details").has(path.substring(9))) {
            send(exchange, 200, seed.getJSONObject("details").getJSONObject(path.substring(9)).toString());
        } else if (path.startsWith("/user")) {
            JSONObject user = caller(exchange, proxyId, proxyToken);
            if (user == null) {
                send(exchange, 401, "{\"message\":\"Not signed in\"}");
                return;
            }
            JSONObject data = user.getJSONObject("data");
            String name = user.getString("username");
            if (path.equals("/user/picture") && method.equals("POST")) {
                pictures.put(name, body);
                data.put("picture_url", url() + "/pictures/" + name).put("picture_big_url", url() + "/pictures/" + name);
            } else if (path.equals("/user/picture") && method.equals("DELETE")) {
                pictures.remove(name);
                data.put("picture_url", "").put("picture_big_url", "");
            } else if (path.equals("/user/photos")) {
                JSONObject photos = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONObject("photos");
                JSONArray urls = photos.toJSONArray(photos.names());
                data.put("picture_url", urls.getString(0)).put("picture_big_url", urls.getString(urls.length() - 1));
            } else if (path.equals("/user/profile")) {
                data.put("profile", new JSONObject(new String(body, StandardCharsets.UTF_8)));
            } else if (!path.equals("/user")) {
                send(exchange, 404, "{}");
                return;
            }
            send(exchange, 200, data.toString());
        } else {
            send(exchange, 404, "{}");
        }
    }

    private JSONObject caller(HttpExchange exchange, String proxyId, String proxyToken)
            throws JSONException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)),
                    StandardCharsets.UTF_8).split(":", 2);
            JSONObject user = users.get(pair[0]);
            return user != null && pair.length == 2 && user.getString("password").equals(pair[1]) ? user : null;
        }
        return byProxy(proxyId, proxyToken);
    }

    private JSONObject byProxy(String id, String token) throws JSONException {
        for (JSONObject user : users.values()) {
            JSONObject data = user.getJSONObject("data");
            if (data.optString("original_serial").equals(id) && data.optString("proxy_manual_token").equals(token)) {
                return user;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        System.out.println(new BackendStandIn(Integer.parseInt(args[0]), new JSONObject(seed)).url());
    }
}
