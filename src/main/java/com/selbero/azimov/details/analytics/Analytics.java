/*
 * A static-only helper; track logs an event's toString under the Analytics tag, so a null event
 * throws NullPointerException.
 */
package com.selbero.azimov.details.analytics;

import com.selbero.azimov.utils.Logger;

/**
 * Records the app's analytics events in the log.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void track(Object event) {
        Logger.info("Analytics", event.toString());
    }
}
