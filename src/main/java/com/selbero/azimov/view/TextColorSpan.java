/*
 * Paints text in a fixed colour whose own alpha is scaled by a settable factor.
 */
package com.selbero.azimov.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * A text colour whose alpha can be set from 0 (hidden) to 1 (opaque).
 */
public class TextColorSpan extends CharacterStyle {

    private final int color;
    private float alpha = 1f;

    public TextColorSpan(int color) {
        this.color = color;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Scales and rounds the colour's alpha, e.g. alpha 200 at factor 0.5 draws at 100.
        // setAlpha does not redraw, so the text must be drawn again.
        paint.setColor(Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color),
                Color.green(color), Color.blue(color)));
    }
}
