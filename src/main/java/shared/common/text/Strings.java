/*
 * Looks up message texts from the controller's context on every call, so they follow its current
 * resources and locale.
 */
package shared.common.text;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * Texts shown in messages.
 */
public final class Strings {

    private Strings() {
    }

    public static String noNetworkMessage() {
        return Controller.getContext().getString(R.string.error_no_internet);
    }

    public static String loginFailedMessage() {
        return Controller.getContext().getString(R.string.login_failed);
    }
}
