/*
 * Builds a toast message with chained setters; show displays it for the long duration with the app
 * context, on the UI thread.
 */
package com.selbero.azimov.util.notification;

import android.widget.Toast;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.Utils;

/**
 * A short message to the user, shown as a toast on the UI thread.
 */
public class Notifier {

    private CharSequence text;

    public static Notifier make() {
        return new Notifier();
    }

    public Notifier setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Notifier setMessage(int messageRes) {
        // The resource is resolved here, at call time, not when shown.
        this.text = Controller.getAppContext().getString(messageRes);
        return this;
    }

    public void show() {
        // The text is copied before posting, so a later setText cannot change a toast already on
        // its way.
        CharSequence message = text;
        Utils.runOnUiThread(() ->
                Toast.makeText(Controller.getAppContext(), message, Toast.LENGTH_LONG).show());
    }
}
