/*
 * An immutable message carrying one vertical scroll offset, read back through getScrollY.
 */
package com.selbero.azimov.events;

/**
 * A details page scrolled to a vertical position.
 */
public class ScrollEvent {

    private final int scrollY;

    public ScrollEvent(int scrollY) {
        this.scrollY = scrollY;
    }

    public int getScrollY() {
        return scrollY;
    }
}
