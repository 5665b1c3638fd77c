package config.app.values;

import com.selbero.azimov.Settings;

/**
 * App configuration values, read from the settings with their shipped defaults.
 */
public class AppSettings {

    /** Seconds each ad of a banner stays shown before the next one. */
    public static double adRotationSeconds() {
        return Double.parseDouble(Settings.getString("ad_rotation_seconds", "7.5"));
    }
}
