/*
 * Reads numeric app settings stored as strings and parses them on every call; the default strings
 * give 7.5 seconds and 60 minutes.
 */
package config.app.values;

import com.selbero.azimov.Settings;

/**
 * App configuration values, read from the settings with their shipped defaults.
 */
public class AppSettings {

    /** Seconds each ad of a banner stays shown before the next one. */
    public static double adRotationSeconds() {
        // A stored value that is not a number makes parseDouble throw NumberFormatException.
        return Double.parseDouble(Settings.getString("ad_rotation_seconds", "7.5"));
    }

    /** How long the picker's event list stays fresh, in minutes. */
    public static int multiEventCacheMinutes() {
        return Integer.parseInt(Settings.getString("multievent_cache_minutes", "60"));
    }
}
