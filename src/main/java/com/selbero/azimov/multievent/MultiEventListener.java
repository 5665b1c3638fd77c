/*
 * Handles an event pick in two steps on the caller's thread. First the product takes the picked
 * tag's values through injectPidValues. Then MainActivity opens the /sessions route with the
 * stored context and null as its last argument.
 */
package com.selbero.azimov.multievent;

import android.content.Context;

import com.selbero.azimov.MainActivity;
import com.selbero.azimov.data.PickerTag;

import platform.core.foundation.product.Product;

/**
 * Opens a picked event: the product takes the event's settings, then its session list is shown.
 */
public class MultiEventListener implements EventPickListener {

    private final Context context;

    public MultiEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onEventPicked(PickerTag tag) {
        Product.getInstance().injectPidValues(tag);
        MainActivity.open(context, "/sessions", null);
    }
}
