/*
 * Declares the one callback a finished task uses to report its boxed Boolean result.
 */
package com.selbero.azimov.ui;

/**
 * Told when a piece of work completes.
 */
public interface CompletionCallback {
    void onComplete(Boolean result);
}
