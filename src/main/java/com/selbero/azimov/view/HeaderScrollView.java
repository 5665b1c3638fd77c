/*
 * A ScrollView that reports every vertical scroll change on the EventBus and can tell whether it
 * has left the top.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selbero.azimov.common.bus.EventBus;
import com.selbero.azimov.events.ScrollEvent;

/**
 * A details page that posts a {@link ScrollEvent} on the bus whenever it scrolls, so the header can
 * follow it.
 */
public class HeaderScrollView extends ScrollView {

    public HeaderScrollView(Context context) {
        super(context);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrolled() {
        return getScrollY() > 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new vertical offset; an event is posted on every change, after the view has
        // updated.
        EventBus.post(new ScrollEvent(t));
    }
}
