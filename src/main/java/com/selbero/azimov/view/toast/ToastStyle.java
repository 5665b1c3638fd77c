/*
 * Holds the toast duration choices; Duration maps each one to the Toast length constant that
 * ToastBuilder passes to makeText.
 */
package com.selbero.azimov.view.toast;

import android.widget.Toast;

/**
 * How a toast is shown.
 */
public final class ToastStyle {

    private ToastStyle() {
    }

    public enum Duration {
        SHORT(Toast.LENGTH_SHORT), LONG(Toast.LENGTH_LONG);

        final int length;

        Duration(int length) {
            this.length = length;
        }
    }
}
