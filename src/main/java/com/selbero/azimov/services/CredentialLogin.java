/*
 * Signs in with a username and password on the background executor. It posts them as JSON to
 * /login and stores the answer as the user data when the answer is OK. Then it reports through
 * Callback: an HTTP 401 goes to onFailure, and every other outcome goes to onResult.
 */
package com.selbero.azimov.services;

import android.content.Context;

import com.selbero.azimov.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import platform.core.foundation.web.WebClient;

/**
 * Signs in at the backend with a username and password (POST /login).
 */
public final class CredentialLogin {

    private CredentialLogin() {
    }

    /** Told once the backend answered: a refused sign-in is onFailure, any other end onResult. */
    public interface Callback {
        void onResult(boolean success, int errorCode);

        void onFailure();
    }

    /**
     * Runs in the background. On success the answer, the user's data, is kept. The error code
     * is the HTTP status, or 0 when the backend could not be reached.
     */
    public static void authenticate(Context context, String username, String password,
            Callback callback) {
        TaskRunner.getBackgroundExecutor().execute(() -> {
            // Stays 0 when building the body or sending the request throws, so an unreachable
            // backend reports onResult(false, 0).
            int status = 0;
            try {
                byte[] body = new JSONObject().put("username", username).put("password", password)
                        .toString().getBytes(StandardCharsets.UTF_8);
                WebClient.Response response =
                        WebClient.get().request("POST", "/login", "application/json", body);
                status = response.code;
                if (response.isOk()) {
                    // Only an OK answer replaces the stored user data; any other answer leaves it
                    // as it was.
                    Sync.setUserData(response.body);
                }
            } catch (IOException | JSONException e) {
                Logger.error("CredentialLogin", "login request failed", e);
            }
            // The callback runs on the executor's thread; for example, 200 gives onResult(true,
            // 200), 500 gives onResult(false, 500), and 401 gives onFailure.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                callback.onFailure();
            } else {
                callback.onResult(status / 100 == 2, status);
            }
        });
    }
}
