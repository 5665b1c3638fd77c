/*
 * Holds a page view and its activity through weak references, so keeping the loader alive does not
 * stop either from being garbage-collected.
 */
package com.selbero.azimov.helper;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The view and activity of a loaded page, held weakly so a kept loader leaks neither.
 */
public class PageLoader {

    /**
     * get() on either reference returns null once the object is collected, so any reader must
     * check for null.
     */
    private final WeakReference<View> page;
    private final WeakReference<Activity> activity;

    public PageLoader(View page, Activity activity) {
        this.page = new WeakReference<>(page);
        this.activity = new WeakReference<>(activity);
    }
}
