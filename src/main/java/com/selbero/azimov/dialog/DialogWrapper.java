/*
 * An immutable holder of one DialogFragment, posted on the bus as its payload; getDialog hands the
 * dialog to whichever receiver handles the event.
 */
package com.selbero.azimov.dialog;

import androidx.fragment.app.DialogFragment;

/** Bus event announcing the dialog now shown, so work running behind it can close it. */
public class DialogWrapper {

    private final DialogFragment dialog;

    public DialogWrapper(DialogFragment dialog) {
        this.dialog = dialog;
    }

    public DialogFragment getDialog() {
        return dialog;
    }
}
