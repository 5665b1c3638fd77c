/*
 * A TextView subclass that adds nothing and has only the layout-inflation constructor, so it is
 * created from XML.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view (a plain TextView, usable in layouts).
 */
public class AzimovTextView extends TextView {

    public AzimovTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
