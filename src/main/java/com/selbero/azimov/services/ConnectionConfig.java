/*
 * Adds basic-auth credentials from Settings to a backend connection once a username is stored;
 * with no username, the connection gets no Authorization header.
 */
package com.selbero.azimov.services;

import android.util.Base64;

import com.selbero.azimov.Settings;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * How backend requests identify the user: the stored credentials (basic auth) once logged in.
 */
public class ConnectionConfig {

    public void apply(HttpURLConnection connection) {
        String username = Settings.getString("Sync_username", "");
        // An empty stored username adds nothing, and the password is then not read.
        if (!username.isEmpty()) {
            // User "u" with password "p" gives "u:p", which is sent as "Basic dTpw"; NO_WRAP keeps
            // the Base64 on one line, since a header value may not contain a line break.
            String pair = username + ":" + Settings.getString("Sync_password", "");
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
    }
}
