/*
 * Renders a section holding an add button whose label comes from AddButtonText. Tapping the
 * section builds a ScreenIntent for the personal time screen, records this section's type name as
 * its origin and passes it to Navigator.
 */
package personal.time.section.view

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.personaltime.R
import personal.time.section.AddButtonText
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.screen.ScreenIntent
import com.selbero.azimov.screen.section.Section
import com.selbero.azimov.ui.FragmentContainer
import com.selbero.azimov.util.Navigator
import com.selbero.azimov.view.AzimovTextView

class AddPersonalTimeSection(
    sectionInfo: Cursor,
    view: FragmentContainer,
    dataObject: DataObject
) : Section(sectionInfo, view, dataObject) {

    companion object {
        private const val PERSONAL_TIME_FRAGMENT = "/personal_time"
    }

    private val addLabel = AddButtonText()

    override fun createView(group: ViewGroup): View {
        // Inflated against the parent without being attached, so layout parameters come from the
        // group while the caller adds the returned view.
        val view = LayoutInflater.from(getContext())
            .inflate(
                R.layout.section_add_personal_time,
                group,
                false
            )
        (view.findViewById<View>(
            R.id.btn_add_personal_time
        ) as AzimovTextView)
            .text = addLabel.getAddButtonLabel()
        // The listener is on the whole inflated row, so a tap anywhere in it navigates, not just a
        // tap on the button.
        view.setOnClickListener {
            Navigator.navigate(
                ScreenIntent(PERSONAL_TIME_FRAGMENT)
                    .apply {
                        setOrigin(this@AddPersonalTimeSection.getType().name)
                    }
            )
        }

        return view
    }

}
