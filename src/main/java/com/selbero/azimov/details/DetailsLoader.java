package com.selbero.azimov.details;

import android.database.Cursor;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.data.PersonalTime;
import com.selbero.azimov.data.ReminderSessionLoader;
import com.selbero.azimov.model.DatabaseProvider;

/**
 * Loads a details page's object and its section rows from the local event database.
 */
public class DetailsLoader {

    /** The object of a details route: sessions take personal time, meetings carry reminders. */
    public DataObject load(String type, long id) {
        switch (type) {
            case "sessions":
                return new PersonalTime(id);
            case "meetings":
                return new ReminderSessionLoader(id);
            default:
                return new DataObject(type, id);
        }
    }

    /** The object's section rows: _id, title, section key (column 2), body, data (JSON). */
    public Cursor loadSections(DataObject object) {
        return DatabaseProvider.getDatabase().query(
                "SELECT _id, title, section_key, body, data FROM detail_sections"
                        + " WHERE object_type = ? AND object_id = ? ORDER BY sort_order, _id",
                object.getType(), String.valueOf(object.getId()));
    }
}
