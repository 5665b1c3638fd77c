/*
 * Hands callers the app's backend WebClient through one static accessor, so they never build or
 * locate the client themselves.
 */
package com.selbero.azimov.data;

import android.content.Context;

import platform.core.foundation.web.WebClient;

/**
 * The clients of the event platform's backend.
 */
public class ApiClients {

    /** The product's backend client (its base URL is the "backend_url" setting). */
    public static WebClient getClient(Context context) {
        return WebClient.get();
    }
}
