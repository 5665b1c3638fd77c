/*
 * Declares a result callback that takes a success flag, a message and one extra flag.
 */
package com.selbero.azimov.ui;

/**
 * Told the outcome of a piece of work: success, a message, and an extra flag.
 */
public interface EventCallback {
    void onResult(boolean success, String message, boolean extra);
}
