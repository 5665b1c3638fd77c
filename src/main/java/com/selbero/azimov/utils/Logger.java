/*
 * Thin wrappers over android.util.Log: error, info, warn, debug and log map to the e, i, w, d and
 * v levels.
 */
package com.selbero.azimov.utils;

import android.util.Log;

/**
 * Writes to the system log.
 */
public final class Logger {

    private Logger() {
    }

    public static void error(String tag, String message, Throwable error) {
        // String.valueOf turns a null message into the text null.
        Log.e(tag, String.valueOf(message), error);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
