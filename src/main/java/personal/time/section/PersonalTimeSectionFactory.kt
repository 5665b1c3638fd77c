/*
 * Chooses the section for a cursor row. It builds the add personal time section when the row's key
 * is add_personal_meeting, the data object is a Session and editing is allowed; otherwise the base
 * factory decides.
 */
package personal.time.section

import android.database.Cursor
import personal.time.section.view.AddPersonalTimeSection
import com.selbero.azimov.factory.SectionFactory
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Session
import com.selbero.azimov.ui.CursorSection
import com.selbero.azimov.ui.FragmentContainer

open class PersonalTimeSectionFactory(dataObject: DataObject, view: FragmentContainer) : SectionFactory(dataObject, view) {

    override fun getDetailsSectionFrom(sectionInfo: Cursor): CursorSection {
        mCursor = sectionInfo
        return when {
            // Column 2 holds the section key, and because the conditions run in order,
            // isEditable() is evaluated only for Session rows with that key.
            mCursor.getString(2) == "add_personal_meeting"
                    && mDataObject is Session
                    && isEditable() -> AddPersonalTimeSection(sectionInfo, mView, mDataObject)

            else -> super.getDetailsSectionFrom(sectionInfo)
        }
    }
}
