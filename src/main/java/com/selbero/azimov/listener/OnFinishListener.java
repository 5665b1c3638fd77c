/*
 * Callback of an account change, called with its outcome as a nullable Boolean.
 */
package com.selbero.azimov.listener;

/**
 * Told how an account change (picture, photos, profile) ended; null when the user dismissed it.
 */
public interface OnFinishListener {
    void finish(Boolean success);
}
