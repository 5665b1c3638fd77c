/*
 * Fetches a details page's sections from the backend and turns the JSON into a MatrixCursor; any
 * non-2xx status, I/O failure or malformed JSON is logged and the parent loader's local rows are
 * returned instead.
 */
package platform.core.proxy.connection;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.selbero.azimov.details.DetailsLoader;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import platform.core.foundation.web.WebClient;

/**
 * Loads a details page's section rows from the backend (GET /details/{type}/{id}); without an
 * answer it falls back to the local rows.
 */
public class ProxyDetailsLoader extends DetailsLoader {

    @Override
    public Cursor loadSections(DataObject object) {
        try {
            WebClient.Response response =
                    WebClient.get().get("/details/" + object.getType() + "/" + object.getId());
            if (response.isOk()) {
                // A missing sections key or an element that is not an object throws JSONException
                // and sends the whole page to the fallback; an empty array returns an empty
                // cursor, not the fallback.
                JSONArray sections = new JSONObject(response.body).getJSONArray("sections");
                MatrixCursor cursor = new MatrixCursor(
                        new String[] {"_id", "title", "section_key", "body", "data"});
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject row = sections.getJSONObject(i);
                    // _id counts from 1, so the third section gets 3; absent strings become empty
                    // and absent data becomes {}.
                    cursor.addRow(new Object[] {i + 1, row.optString("title"),
                            row.optString("section_key"), row.optString("body"),
                            row.optString("data", "{}")});
                }
                return cursor;
            }
            Logger.warn("ProxyDetailsLoader", "details not served: " + response.code);
        } catch (IOException | JSONException e) {
            Logger.error("ProxyDetailsLoader", "details request failed", e);
        }
        return super.loadSections(object);
    }
}
