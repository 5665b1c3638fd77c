/*
 * Process-wide string store in a private SharedPreferences file named key_value_cache, reached
 * through the one instance that getInstance returns.
 */
package com.selbero.azimov.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;

/**
 * A persistent string cache (its own SharedPreferences file), e.g. where downloaded tiles went.
 */
public class KeyValueCache {

    private static final KeyValueCache instance = new KeyValueCache();

    public static KeyValueCache getInstance() {
        return instance;
    }

    /**
     * Looks the file up on every call through Controller's app context, so the instance holds no
     * context; within a process Android hands back the same SharedPreferences object per name.
     */
    private SharedPreferences store() {
        return Controller.getAppContext().getSharedPreferences("key_value_cache", Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return store().contains(key);
    }

    public String get(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but a get right after put already sees the new
        // value.
        store().edit().putString(key, value).apply();
    }
}
