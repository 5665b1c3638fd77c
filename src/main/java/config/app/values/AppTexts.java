/*
 * Returns permission rationale texts, each looked up in the settings by key with a string resource
 * id passed as the default; the private constructor keeps the class static-only.
 */
package config.app.values;

import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

/**
 * App texts, read from the settings with their shipped defaults.
 */
public final class AppTexts {
    private AppTexts() {
    }

    /** Why the app asks to write the calendar. */
    public static String writeCalendarRationale() {
        return Settings.getString("write_calendar_rationale", R.string.write_calendar_rationale);
    }

    /** Why the app asks to read the calendar. */
    public static String readCalendarRationale() {
        return Settings.getString("read_calendar_rationale", R.string.read_calendar_rationale);
    }
}
