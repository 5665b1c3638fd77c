package com.selbero.azimov.data;

import android.content.Context;

import com.selbero.azimov.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A client of the event platform's backend; the "backend_url" setting gives its base URL.
 */
public class ApiClients {

    private final String baseUrl;

    private ApiClients(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static ApiClients getClient(Context context) {
        return new ApiClients(Settings.getString("backend_url", ""));
    }

    public String getUrl(String path) {
        return baseUrl + path;
    }

    /** The body of a GET of the path; a status other than 2xx is an IOException. */
    public String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getUrl(path)).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
