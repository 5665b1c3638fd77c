/*
 * Turns a message into a dialog through the shared Dialogs instance: withMessage wraps the text,
 * and Message.show chooses how to display it.
 */
package com.selbero.azimov.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.selbero.azimov.Controller;
import com.selbero.azimov.MainActivity;

/**
 * Shows simple message dialogs over the running screen.
 */
public class Dialogs {

    private static final Dialogs instance = new Dialogs();

    public static Dialogs getInstance() {
        return instance;
    }

    public Message withMessage(String message) {
        return new Message(message);
    }

    /** A message ready to show. */
    public static class Message {
        private final String text;

        Message(String text) {
            this.text = text;
        }

        /** An OK dialog on the running MainActivity; a toast when no screen is up. */
        public void show() {
            Activity activity = MainActivity.current();
            // A finishing activity should not host a new dialog, so it falls back, as with no
            // activity, to a long toast on the app context.
            if (activity != null && !activity.isFinishing()) {
                // The OK button has no listener; pressing it only dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setMessage(text)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                Toast.makeText(Controller.getAppContext(), text, Toast.LENGTH_LONG).show();
            }
        }
    }
}
