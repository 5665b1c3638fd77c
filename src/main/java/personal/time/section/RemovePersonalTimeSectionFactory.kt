/*
 * Builds the remove personal time section for a meeting whose meeting_type is personal_time, and
 * only when the row's key column is remove_personal_meeting; every other row is handled by the
 * meeting section factory.
 */
package personal.time.section

import android.database.Cursor
import personal.time.section.view.RemovePersonalTimeSection
import com.selbero.azimov.factory.MeetingSectionFactory
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Meeting
import com.selbero.azimov.ui.CursorSection
import com.selbero.azimov.ui.FragmentContainer

open class RemovePersonalTimeSectionFactory(
    dataObject: DataObject,
    view: FragmentContainer
) : MeetingSectionFactory(dataObject, view) {

    companion object {
        private const val KEY_PERSONAL_TIME = "personal_time"
        private const val KEY_REMOVE_PERSONAL_MEETING = "remove_personal_meeting"
    }

    override fun getDetailsSectionFrom(sectionInfo: Cursor): CursorSection {
        // This cast runs before any check, so a data object that is not a Meeting throws
        // ClassCastException for every row.
        val meetingType = (mDataObject as Meeting).getValue("meeting_type")

        return when {
            // The row is stored in the inherited mCursor field before column 2 is compared with
            // the remove key.
            sectionInfo.also { mCursor = it }.getString(2) == KEY_REMOVE_PERSONAL_MEETING
                    && meetingType == KEY_PERSONAL_TIME -> RemovePersonalTimeSection(
                sectionInfo,
                mView,
                mDataObject
            )

            else -> super.getDetailsSectionFrom(sectionInfo)
        }
    }

}
