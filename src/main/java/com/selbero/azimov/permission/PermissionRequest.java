/*
 * Wraps one runtime permission name. Checks use the application context, so they work without a
 * screen. Asking goes through a fragment, whose onRequestPermissionsResult then gets the answer
 * with the request code; its grantResults feed isGranted, showDenied or handleResult. Each request
 * asks for exactly one permission, which is why only index 0 of the results is read.
 */
package com.selbero.azimov.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.util.Utils;

/**
 * One runtime permission: checks it, asks for it from a fragment and reads the answer.
 */
public class PermissionRequest {
    private final String permission;

    public PermissionRequest(String permission) {
        this.permission = permission;
    }

    /** True when the app holds the permission now. */
    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(Controller.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGranted() {
        return hasPermission();
    }

    /** True when a permission result grants it. */
    public boolean isGranted(int[] grantResults) {
        // The system hands back an empty array when a request is interrupted, so empty counts as
        // refused. For example, {PERMISSION_GRANTED} gives true, while {} or {PERMISSION_DENIED}
        // gives false.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /** Tells the user the permission was refused, when the result refuses it. */
    public void showDenied(int[] grantResults, Context context) {
        if (!isGranted(grantResults)) {
            // Results can arrive on a worker thread; the toast shows on the main thread.
            Utils.runOnUiThread(() -> Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Works like showDenied, but toasts with the application context, so it still works after the
     * fragment is gone.
     */
    public void handleResult(int[] grantResults) {
        showDenied(grantResults, Controller.getAppContext());
    }

    public void request(int messageRes, Fragment fragment, int requestCode) {
        // getString needs the fragment to be attached to a context and throws otherwise.
        request(fragment.getString(messageRes), fragment, requestCode);
    }

    /** Asks for the permission; the message first explains why when the system says so. */
    public void request(String message, final Fragment fragment, final int requestCode) {
        // When no rationale is due, the system prompt shows at once.
        if (!fragment.shouldShowRequestPermissionRationale(permission)) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
            return;
        }
        // The rationale dialog has only an OK button; dismissing it any other way makes no
        // request, so no result arrives for requestCode.
        new AlertDialog.Builder(fragment.requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> fragment.requestPermissions(new String[]{permission}, requestCode))
                .show();
    }
}
