/*
 * Shows a blocking "Loading…" dialog in whichever MainActivity is current. The dialog is handed
 * out twice: it is returned to the caller and posted on the EventBus inside a DialogWrapper, so
 * either side can dismiss it later. The caller has to handle a null return.
 */
package com.selbero.azimov.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.MainActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.common.bus.EventBus;
import com.selbero.azimov.dialog.DialogWrapper;

/**
 * Shows the app's common dialogs.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** A "Loading…" dialog that the user cannot dismiss. */
    public static class LoadingDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // On a DialogFragment, setCancelable(false) blocks both the back button and touches
            // outside, so only code can close this dialog.
            setCancelable(false);
            return new AlertDialog.Builder(requireContext()).setMessage(R.string.loading).create();
        }
    }

    /** Shows the loading dialog in the running MainActivity; null when none is running. */
    public static DialogFragment showLoading() {
        MainActivity activity = MainActivity.current();
        // Showing a DialogFragment after the activity saved its state throws
        // IllegalStateException, so the method gives up and returns null instead.
        if (activity == null || activity.getSupportFragmentManager().isStateSaved()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog();
        dialog.show(activity.getSupportFragmentManager(), "loading");
        // Work running behind the dialog (e.g. an import) keeps it to close it.
        EventBus.post(new DialogWrapper(dialog));
        return dialog;
    }
}
