/*
 * Keeps a local copy of the backend's event list in the events table. refresh queues its work on
 * TaskRunner's single background thread, and store swaps the whole table inside one transaction.
 * The refresh turns every network, HTTP, JSON and database error into a logged message for the
 * callback. The last callback argument is always false.
 */
package com.selbero.azimov.services;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selbero.azimov.model.DatabaseProvider;
import com.selbero.azimov.ui.EventCallback;
import com.selbero.azimov.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import platform.core.foundation.web.WebClient;

/**
 * The backend's event list. refresh() fetches GET /events on a worker thread, replaces the events
 * table with it and then tells the callback (success, or failure with the error's message).
 */
public class EventSource {

    private final WebClient client;
    private EventCallback callback;

    public EventSource(WebClient client) {
        this.client = client;
    }

    /** The cache id of this source's data: the URL of its list. */
    public String getId() {
        return client.getBaseUrl() + "/events";
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    public void refresh() {
        // The callback is read once before the task is queued, so a setCallback made after refresh
        // does not change who hears this result.
        EventCallback cb = callback;
        TaskRunner.getBackgroundExecutor().execute(() -> {
            String error = null;
            try {
                WebClient.Response response = client.get("/events");
                // A non-OK status becomes an IOException so it takes the same log-and-report path
                // as a network failure; for example, status 500 gives the message "HTTP 500 for
                // /events".
                if (!response.isOk()) {
                    throw new IOException("HTTP " + response.code + " for /events");
                }
                store(new JSONArray(response.body));
            } catch (IOException | JSONException | SQLException e) {
                Logger.error("EventSource", "refresh", e);
                // String.valueOf turns a missing exception message into "null", so error is never
                // null here and success is reported as false.
                error = String.valueOf(e.getMessage());
            }
            if (cb != null) {
                cb.onResult(error == null, error, false);
            }
        });
    }

    private static void store(JSONArray events) throws JSONException {
        SQLiteDatabase db = DatabaseProvider.getDatabase().getWritable();
        // The delete and every insert share one transaction. If a row lacks id or name,
        // setTransactionSuccessful is skipped and endTransaction rolls back, which keeps the old
        // list.
        db.beginTransaction();
        try {
            db.delete("events", null, null);
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", event.getString("id"));
                values.put("name", event.getString("name"));
                values.put("image_url", event.optString("image_url", null));
                // the event's settings, an object or a string; kept as text
                values.put("json", event.optString("json", null));
                db.insertOrThrow("events", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
