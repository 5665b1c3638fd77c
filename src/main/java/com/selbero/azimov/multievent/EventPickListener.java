/*
 * Callback given the PickerTag of the event the user chose.
 */
package com.selbero.azimov.multievent;

import com.selbero.azimov.data.PickerTag;

/**
 * Told which event the user picked.
 */
public interface EventPickListener {
    void onEventPicked(PickerTag tag);
}
