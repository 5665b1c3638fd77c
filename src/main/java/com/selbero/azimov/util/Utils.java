/*
 * Stateless helpers; runOnUiThread goes through ThreadHelper only when called off the main thread.
 */
package com.selbero.azimov.util;

import android.content.res.Resources;
import android.os.Looper;

/**
 * Small helpers for threads, sizes and strings.
 */
public final class Utils {

    private Utils() {
    }

    /** Runs at once on the UI thread, else posts to it. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadHelper.post(task);
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and rounds, e.g. 3 dp at density 1.5 is 4.5, rounded to
        // 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isNotEmpty(String text) {
        // Null and empty give false; a string of spaces gives true.
        return text != null && !text.isEmpty();
    }
}
