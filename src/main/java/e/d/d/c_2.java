package e.d.d;

import com.selbero.azimov.Settings;

/**
 * App config values.
 */
public class c_2 {

    /** How long the picker's event list stays fresh, in minutes (setting "multievent_cache_minutes"). */
    public static int S2() {
        return Integer.parseInt(Settings.getString("multievent_cache_minutes", "60"));
    }
}
