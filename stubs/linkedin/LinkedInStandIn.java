/*
 * Runs a local HTTP server with two contexts. The login handler checks a URL-encoded form against
 * the seeded credentials and issues a random UUID token that lives for token_seconds, 3600 when
 * the seed has none. The me handler serves every path under /v2/me: it answers with the seeded
 * photos for paths ending in /photos, and with the profile otherwise, while the token is known and
 * not expired.
 */
package linkedin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for LinkedIn (not the real service): its sign-in page and its profile/photo API, just
 * enough for the app's LinkedIn code. In-memory state, seeded from a JSON file:
 * {"username": "...", "password": "...", "token_seconds": 3600, "profile": {...}, "photos": {"size": "url"}}.
 * POST /oauth/login (form username, password) -> {"access_token", "expires_in"} or 401 {"message"};
 * GET /v2/me and GET /v2/me/photos with "Authorization: Bearer token" -> the seeded profile / photos.
 * Run: java linkedin.LinkedInStandIn PORT SEED.json (port 0 picks a free one; the app's linkedin_url points here).
 */
public class LinkedInStandIn {

    private final JSONObject seed;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LinkedInStandIn(int port, JSONObject seed) throws IOException {
        this.seed = seed;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/login", this::login);
        server.createContext("/v2/me", this::me);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        if (!seed.optString("username").equals(form.get("username"))
                || !seed.optString("password").equals(form.get("password"))) {
            send(exchange, 401, "{\"message\": \"Wrong email or password\"}");
            return;
        }
        long seconds = seed.optLong("token_seconds", 3600);
        String token = UUID.randomUUID().toString();
        tokens.put(token, System.currentTimeMillis() + seconds * 1000);
        send(exchange, 200, "{\"access_token\": \"" + token + "\", \"expires_in\": " + seconds + "}");
    }

    private void me(HttpExchange exchange) throws IOException {
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Long expiry = tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (expiry == null || expiry <= System.currentTimeMillis()) {
            send(exchange, 401, "{\"message\": \"Invalid or expired token\"}");
        } else if (exchange.getRequestURI().getPath().endsWith("/photos")) {
            send(exchange, 200, String.valueOf(seed.optJSONObject("photos")));
        } else {
            send(exchange, 200, String.valueOf(seed.optJSONObject("profile")));
        }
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
        System.out.println(new LinkedInStandIn(Integer.parseInt(args[0]), new JSONObject(seed)).url());
    }
}
