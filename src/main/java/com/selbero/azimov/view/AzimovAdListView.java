/*
 * A ListView that reaches the AdBannerView children it currently holds: pause stops their rotation
 * and resume restarts it.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that can hold ad banners among its rows: pause/resume stop and restart their rotation.
 */
public class AzimovAdListView<A extends ListAdapter> extends ListView {

    public AzimovAdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pause() {
        // Only rows that are laid out now are children, so banners scrolled out of view are not
        // reached.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdBannerView) {
                ((AdBannerView) getChildAt(i)).stop();
            }
        }
    }

    public void resume() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdBannerView) {
                ((AdBannerView) getChildAt(i)).start();
            }
        }
    }

    /** A view not yet in the layout is placed beside the list, where it shows instead of an empty list. */
    @Override
    public void setEmptyView(View emptyView) {
        // The empty view is added to the list's parent only if it has no parent yet and the list
        // sits in a ViewGroup; otherwise it is only registered.
        if (emptyView.getParent() == null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).addView(emptyView);
        }
        super.setEmptyView(emptyView);
    }
}
