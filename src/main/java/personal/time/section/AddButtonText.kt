/*
 * Supplies the add button label by reading a named setting, with a string resource passed
 * alongside; the class and method are open so a subclass can change the label.
 */
package personal.time.section

import com.app.personaltime.R
import com.selbero.azimov.Settings

open class AddButtonText {
    open fun getAddButtonLabel(): String {
        return Settings.getString(
            "SEMANTICS_personal_time_add_button",
            R.string.SEMANTICS_personal_time_add_button
        )
    }
}
