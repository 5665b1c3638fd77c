/*
 * Queues work on one main-looper Handler made when the class loads; the runnable runs later, even
 * when posted from the main thread.
 */
package com.selbero.azimov.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class ThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
