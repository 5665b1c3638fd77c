/*
 * Reads connectivity from the active network of the system ConnectivityManager; isAvailable always
 * gives the same answer as isConnected.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbero.azimov.Controller;

/**
 * Tells whether the device has a network connection.
 */
public final class Network {

    private Network() {
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) Controller.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both lead to false rather than a null
        // dereference.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        return isConnected();
    }
}
