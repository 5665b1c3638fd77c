/*
 * Performs blocking HTTP requests with HttpURLConnection against the backend base URL from
 * ProductEnvironment. A request opens a connection to base plus path, lets the current
 * ConnectionConfig add headers, writes an optional body, then reads the whole answer as UTF-8 text
 * into a Response; the connection is always disconnected afterwards.
 */
package platform.core.foundation.web;

import com.selbero.azimov.services.ConnectionConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import platform.core.foundation.product.Product;
import platform.core.foundation.product.ProductEnvironment;

/**
 * Sends every request to the backend; the product's connection config adds the user's headers.
 */
public class WebClient {

    private final ProductEnvironment mEnvironment;
    /**
     * volatile so a config set by the product's create hooks on one thread is seen by requests on
     * others.
     */
    private volatile ConnectionConfig mConfig;

    public WebClient(ProductEnvironment environment) {
        mEnvironment = environment;
    }

    /** The product's client (looked up each time, so it carries the current config). */
    public static WebClient get() {
        return (WebClient) Product.getInstance().getService(WebClient.class);
    }

    public String getBaseUrl() {
        return mEnvironment.getBaseUrl();
    }

    public void setConnectionConfig(ConnectionConfig config) {
        mConfig = config;
    }

    public Response get(String path) throws IOException {
        return request("GET", path, null, null);
    }

    /** Sends a request to the backend path; body and content type may be null. */
    public Response request(String method, String path, String contentType, byte[] body)
            throws IOException {
        // Base and path are joined as strings with nothing added between them: a base ending in
        // /api plus /details/x/1 gives .../api/details/x/1.
        HttpURLConnection connection =
                (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // Read once into a local so the null check and apply use the same config even if
            // setConnectionConfig runs meanwhile; apply comes before the body and the response
            // because request headers cannot be set once connected.
            ConnectionConfig config = mConfig;
            if (config != null) {
                config.apply(connection);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Status 400 and above reads the error stream, which may be null and then leaves the
            // body empty; lower codes, redirects included, read the normal stream.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = "";
            if (in != null) {
                try (InputStream stream = in) {
                    text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return new Response(code, text);
        } finally {
            connection.disconnect();
        }
    }

    /** A backend answer: status code and body text. */
    public static final class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public boolean isOk() {
            // Only 200 to 299 count: 204 gives 2 and is ok, 304 gives 3 and is not.
            return code / 100 == 2;
        }
    }
}
