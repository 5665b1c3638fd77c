/*
 * Declares a key-value store of strings that takes a default for missing keys.
 */
package com.selbero.azimov.ui;

/**
 * A store of string preferences.
 */
public interface Preferences {

    void putString(String key, String value);

    String getString(String key, String defaultValue);
}
