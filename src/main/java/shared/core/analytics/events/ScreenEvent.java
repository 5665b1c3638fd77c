/*
 * Holds a screen action for analytics; toString gives for example Share (tap) on session/12, or
 * Share (tap) on - without a subject.
 */
package shared.core.analytics.events;

import com.selbero.azimov.model.Attendee;

/**
 * Something the user did on a screen: the screen's object, a label and an action.
 */
public class ScreenEvent {

    private final Attendee subject;
    private final String label;
    private final String action;

    public ScreenEvent(Attendee subject, String label, String action) {
        this.subject = subject;
        this.label = label;
        this.action = action;
    }

    @Override
    public String toString() {
        // A null label or action is printed as the word null.
        return label + " (" + action + ") on " + (subject == null ? "-"
                : subject.getType() + "/" + subject.getId());
    }
}
