/*
 * Declares the callback that receives a boxed success flag when an operation ends.
 */
package com.selbero.azimov.ui;

/**
 * Told how a sign-in, sign-out or sync ended.
 */
public interface OnFinishListener {
    void onFinish(Boolean success);
}
