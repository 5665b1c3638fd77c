/*
 * Opens the details page of MainActivity under Robolectric and checks which personal-time sections
 * it builds from the database rows. page() inserts a detail_sections row, starts the activity
 * routed to /details for one object, and then polls until the wanted view appears, because the
 * sections load off the main thread. The first two tests check the add and remove buttons and
 * where the add row leads. The last test calls the two section factories directly on a
 * MatrixCursor and expects a plain Section for objects that do not qualify.
 */
package personal.time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.ListFragment;
import com.selbero.azimov.*;
import com.selbero.azimov.data.*;
import com.selbero.azimov.details.DetailsViewFragment;
import com.selbero.azimov.model.DatabaseProvider;
import com.selbero.azimov.screen.ScreenIntent;
import com.selbero.azimov.screen.section.Section;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import personal.time.section.*;

@RunWith(RobolectricTestRunner.class)
public class PersonalTimeSectionsTest {
    private static void sql(String sql, Object... args) {
        DatabaseProvider.getDatabase().getWritable().execSQL(sql, args);
    }

    /** Opens the details page and waits for its sections (they load on a worker thread). */
    private static <T extends View> T page(String type, long id, String key, int viewId) throws InterruptedException {
        // The title is always Plan; section_key decides which factory builds the row.
        sql("INSERT INTO detail_sections (object_type, object_id, section_key, title) VALUES (?, ?, ?, 'Plan')", type, id, key);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra(MainActivity.EXTRA_ROUTE, "/details").putExtra("type", type).putExtra("id", id)).setup().get();
        // At most 500 rounds of 10 ms, so about 5 s. If the view never appears, null is returned
        // and the caller fails with a NullPointerException.
        for (int i = 0; i < 500 && activity.findViewById(viewId) == null; i++) {
            Thread.sleep(10);
            // Runs the tasks posted to the main looper; this is how the loaded sections reach the
            // view tree.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.findViewById(viewId);
    }

    @Test
    public void addRowOpensThePersonalTimes() throws InterruptedException {
        // Here editable is 1, while session 44 in the last test has editable 0 and gets only a
        // plain Section.
        sql("INSERT OR REPLACE INTO sessions (_id, name, editable) VALUES (41, 'Keynote', 1)");
        sql("INSERT OR REPLACE INTO personal_time (id, name, start_time, end_time) VALUES ('p1', 'Gym', 0, 3600000)");
        Settings.putString("SEMANTICS_personal_time_add_button", "Block time");
        TextView add = page("sessions", 41, "add_personal_meeting", R.id.btn_add_personal_time);
        assertEquals("Block time", add.getText().toString());
        ((View) add.getParent()).performClick();
        // Lets the fragment change caused by the click run before the current fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment shown = (ListFragment) MainActivity.current().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("PAGE", shown.getArguments().getString(ScreenIntent.ARG_ORIGIN));
        assertEquals(1, shown.getListAdapter().getCount());
        // Only the first line of the item's text is compared, so "Gym" must be the first line and
        // anything else comes after a line break.
        assertEquals("Gym", shown.getListAdapter().getItem(0).toString().split("\n")[0]);
    }

    @Test
    public void personalTimeMeetingShowsTheRemoveButton() throws InterruptedException {
        // meeting_type personal_time is what brings up the remove button; meeting 43 with type
        // call gets only a plain Section.
        sql("INSERT OR REPLACE INTO meetings (_id, name, meeting_type) VALUES (42, 'Lunch', 'personal_time')");
        TextView remove = page("meetings", 42, "remove_personal_meeting", R.id.delete_personal_time_button);
        assertEquals("Remove personal time", remove.getText().toString());
    }

    @Test
    public void otherObjectsGetOrdinarySections() {
        sql("INSERT OR REPLACE INTO meetings (_id, name, meeting_type) VALUES (43, 'Call', 'call')");
        sql("INSERT OR REPLACE INTO sessions (_id, name, editable) VALUES (44, 'Talk', 0)");
        try (MatrixCursor rows = new MatrixCursor(new String[] {"_id", "title", "section_key", "body", "data"})) {
            rows.addRow(new Object[] {1, "Plan", "remove_personal_meeting", null, null});
            rows.addRow(new Object[] {2, "Plan", "add_personal_meeting", null, null});
            rows.moveToFirst();
            // Comparing getClass to Section.class means that any subclass the factory returns
            // would fail the check.
            assertEquals(Section.class, new RemovePersonalTimeSectionFactory(new ReminderSessionLoader(43),
                    new DetailsViewFragment()).getDetailsSectionFrom(rows).getClass());
            rows.moveToNext();
            assertEquals(Section.class, new PersonalTimeSectionFactory(new PersonalTime(44),
                    new DetailsViewFragment()).getDetailsSectionFrom(rows).getClass());
        }
    }
}
