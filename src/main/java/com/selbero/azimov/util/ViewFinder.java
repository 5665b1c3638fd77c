/*
 * Looks up views by id and returns null instead of failing when the root is null. findBottomBar
 * types the result as BottomBarView, so its id must belong to one.
 */
package com.selbero.azimov.util;

import android.view.View;

import com.selbero.azimov.view.BottomBarView;

/**
 * Finds views in a view tree that may be gone (null).
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    public static <T extends View> T find(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }

    public static BottomBarView findBottomBar(View root, int id) {
        return find(root, id);
    }
}
