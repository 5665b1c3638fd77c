/*
 * Shared single instance whose put overloads forward each boolean or string value to Settings
 * under the same key. It keeps no state of its own.
 */
package com.selbero.azimov.data;

import com.selbero.azimov.Settings;

/**
 * Caches values picked up at run time (e.g. from the picked event) in the settings store.
 */
public class PrefsCache {

    private static final PrefsCache INSTANCE = new PrefsCache();

    public static PrefsCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, boolean value) {
        Settings.putBoolean(key, value);
    }

    public void put(String key, String value) {
        Settings.putString(key, value);
    }
}
