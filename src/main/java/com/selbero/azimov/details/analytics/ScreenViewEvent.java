/*
 * Describes one shown details page by its subject's type and id, and names the activity only while
 * the weak reference still holds it.
 */
package com.selbero.azimov.details.analytics;

import android.app.Activity;

import com.selbero.azimov.model.Attendee;

import java.lang.ref.WeakReference;

/**
 * A details page was shown.
 */
public class ScreenViewEvent {

    private final Attendee subject;
    /**
     * A weak reference, so a queued event does not keep a finished activity alive.
     */
    private final WeakReference<? extends Activity> activity;

    public ScreenViewEvent(Attendee subject, WeakReference<? extends Activity> activity) {
        this.subject = subject;
        this.activity = activity;
    }

    @Override
    public String toString() {
        Activity shownIn = activity.get();
        // For example, sessions 7 in MainActivity gives "Viewed sessions/7 in MainActivity"; once
        // the activity has been collected, the suffix is left off.
        return "Viewed " + subject.getType() + "/" + subject.getId()
                + (shownIn == null ? "" : " in " + shownIn.getClass().getSimpleName());
    }
}
