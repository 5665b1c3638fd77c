/*
 * Sets a view's background drawable; null clears it, as View.setBackground does.
 */
package com.selbero.azimov.common;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets view backgrounds.
 */
public final class Backgrounds {

    private Backgrounds() {
    }

    public static void set(View view, Drawable background) {
        view.setBackground(background);
    }
}
