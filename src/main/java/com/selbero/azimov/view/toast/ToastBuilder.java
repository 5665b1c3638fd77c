/*
 * Collects a toast's text and duration through chained setters and posts the Toast creation
 * through ThreadHelper; unset values stay an empty message and the short duration.
 */
package com.selbero.azimov.view.toast;

import android.widget.Toast;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.ThreadHelper;

/**
 * Builds a toast and shows it on the main thread (callers may be on any thread).
 */
public class ToastBuilder {

    private String message = "";
    private ToastStyle.Duration duration = ToastStyle.Duration.SHORT;

    public static ToastBuilder create() {
        return new ToastBuilder();
    }

    public ToastBuilder message(String message) {
        this.message = message;
        return this;
    }

    public ToastBuilder duration(ToastStyle.Duration duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The posted lambda reads message and duration when it runs, so setting them again before then
     * changes this toast.
     */
    public void show() {
        ThreadHelper.post(() ->
                Toast.makeText(Controller.getContext(), message, duration.length).show());
    }
}
