/*
 * Static access to the "settings" preferences store of the application context: typed reads with
 * defaults, writes saved in the background, and a Preferences adapter over the same methods. Every
 * call fetches the store again through Controller.getContext, so Controller.onCreate must have run
 * first.
 */
package com.selbero.azimov;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.ui.Preferences;

/**
 * The app's settings, kept in one SharedPreferences store.
 */
public final class Settings {

    private static final String STORE = "settings";

    private Settings() {
    }

    static SharedPreferences store() {
        return Controller.getContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static Preferences getPreferences() {
        // Each adapter is a new object, but all read and write the one store.
        return new Preferences() {
            @Override
            public void putString(String key, String value) {
                Settings.putString(key, value);
            }

            @Override
            public String getString(String key, String defaultValue) {
                return Settings.getString(key, defaultValue);
            }
        };
    }

    /** The key a setting is stored under; the default is what a read falls back to while none is stored. */
    public static String resolveKey(String key, String defaultValue) {
        return key;
    }

    public static String getString(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }

    public static String getString(String key, int defaultRes) {
        // A missing key and a stored null both fall back to the string resource.
        String value = store().getString(key, null);
        return value != null ? value : Controller.getContext().getString(defaultRes);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory store at once and writes to disk in the background.
        store().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }
}
