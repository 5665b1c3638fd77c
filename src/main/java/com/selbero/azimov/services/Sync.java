/*
 * Gives static access to two stores. The user's data is a JSON string kept in Settings under
 * Sync_user_data, and the PrefsCache singleton holds account values such as the credentials.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.Settings;
import com.selbero.azimov.data.PrefsCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's data as the backend last sent it, and the store of account values.
 */
public final class Sync {

    private Sync() {
    }

    /** A field of the user's data; empty when the field or the data is missing. */
    public static String getUserData(String key) {
        try {
            // Absent data is read as "{}", and unparsable data gives "" instead of an exception.
            return new JSONObject(Settings.getString("Sync_user_data", "{}")).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * This method is package-private, so only the services here replace the user data; the string
     * is stored without being checked.
     */
    static void setUserData(String json) {
        Settings.putString("Sync_user_data", json);
    }

    public static PrefsCache getStore() {
        return PrefsCache.getInstance();
    }
}
