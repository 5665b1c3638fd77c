/*
 * Declares the callback for progress, given as an amount done out of a target.
 */
package com.selbero.azimov.ui;

/**
 * Told the progress of a piece of work.
 */
public interface ProgressCallback {
    void update(long progress, long target);
}
