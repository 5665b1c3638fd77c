/*
 * Answers feature questions from the device configuration and the settings, both read on every
 * call.
 */
package shared.core.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;

/**
 * What the device and the settings enable.
 */
public final class Features {

    private Features() {
    }

    /** A device at least 600dp wide on its shortest side. */
    public static boolean isTablet() {
        // 599 gives false and 600 true; the value follows the current configuration.
        return Controller.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The blurred picture behind details headers (setting "details_blur", on by default). */
    public static boolean isBlurEnabled() {
        return Settings.getBoolean("details_blur", true);
    }
}
