/*
 * Keeps one static, app-wide list of fragment listeners. Because it is a CopyOnWriteArrayList, a
 * loop over getListeners is not disturbed by listeners added or removed during it. getListeners
 * returns the live list, not a copy.
 */
package com.selbero.azimov.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the fragment listeners of the shown sections.
 */
public final class FragmentUtils {

    private static final List<FragmentListener> LISTENERS = new CopyOnWriteArrayList<>();

    private FragmentUtils() {
    }

    public static void addListener(FragmentListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(FragmentListener listener) {
        LISTENERS.remove(listener);
    }

    public static List<FragmentListener> getListeners() {
        return LISTENERS;
    }
}
