/*
 * Shared helpers for the services tests. start seeds a BackendStandIn with no events, one user
 * with proxy and sign-on data, and details for session 7, then stores its URL as backend_url.
 * await drives the main looper until a condition holds.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendStandIn;

import com.selbero.azimov.Settings;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

/** Starts the backend stand-in with one user (ann / pw) and points the app at it. */
public final class Backend {

    public static BackendStandIn start() throws Exception {
        BackendStandIn backend = new BackendStandIn(0, new JSONObject("{\"events\":[],\"users\":[{"
                + "\"username\":\"ann\",\"password\":\"pw\",\"data\":{\"original_serial\":\"42\","
                + "\"proxy_manual_token\":\"tok42\",\"sso_id\":\"ext-42\",\"sso_token\":\"xt-42\"}}],"
                + "\"details\":{\"sessions/7\":{\"sections\":[{\"title\":\"Agenda\"}]}}}"));
        Settings.putString("backend_url", backend.url());
        return backend;
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs 500 rounds of idling plus a 10 ms sleep. The looper is idled before each check, so
        // work already posted can satisfy the condition with no sleep at all.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // Reached only when no round saw the condition hold.
        fail("timed out");
    }
}
