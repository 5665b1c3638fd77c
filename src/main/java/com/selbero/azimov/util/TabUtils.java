/*
 * Looks the colour up by name at run time, so each prefix can have its own tab text colour.
 */
package com.selbero.azimov.util;

import android.content.Context;

import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * Styles a tab strip from the colour resource named {@code <prefix>tab_text}, when there is one.
 */
public final class TabUtils {

    private TabUtils() {
    }

    public static void applyStyle(PagerSlidingTabStrip strip, String prefix) {
        Context context = strip.getContext();
        int colorRes = context.getResources()
                .getIdentifier(prefix + "tab_text", "color", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists; the strip is then left unchanged.
        if (colorRes != 0) {
            strip.setTextColor(context.getColor(colorRes));
            // The strip applies its colour only when it builds tabs, so the tabs are rebuilt.
            strip.notifyDataSetChanged();
        }
    }
}
