/*
 * A FrameLayout with only the layout-inflation constructor; it adds no behaviour of its own.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bar at the bottom of a screen.
 */
public class BottomBarView extends FrameLayout {

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
