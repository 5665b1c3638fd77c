/*
 * Lists the event's sessions from a background query, below what AdListFragment puts into the
 * shared adapter. setupListAdapter creates the cursor adapter before the loader starts.
 * onLoadFinished swaps each new cursor in before passing it to the superclass. Tapping a session
 * row opens /details for that session, and the login button shows only while nobody is signed in.
 */
package com.selbero.azimov.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.selbero.azimov.MainActivity;
import com.selbero.azimov.model.DatabaseProvider;
import com.selbero.azimov.services.AccountService;

/**
 * The event's sessions (route /sessions) under the ad banner; tapping one opens its details.
 */
public class SessionListFragment extends AdListFragment {
    private ResourceCursorAdapter sessions;

    @Override
    protected void setupListAdapter() {
        super.setupListAdapter();
        // Starts without a cursor; positions 1 and 2 are name and location in the loader's query.
        sessions = new ResourceCursorAdapter(getContext(), android.R.layout.simple_list_item_2, null, 0) {
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
                ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(2));
            }
        };
        adapter.addAdapter(sessions);
    }

    /** Offers the login while nobody is signed in. */
    @Override
    protected boolean shouldShowLoginButton() {
        // Any negative attendee id counts as signed out.
        return AccountService.getInstance().getCurrentAttendeeId() < 0;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loadInBackground is overridden, so the query goes to DatabaseProvider instead of a
        // content URI, while CursorLoader still delivers results and closes cursors it has
        // replaced.
        return new CursorLoader(getContext()) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = DatabaseProvider.getDatabase().query(
                        "SELECT _id, name, location FROM sessions ORDER BY start_time, _id");
                // reads the rows here, off the UI thread
                cursor.getCount();
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        sessions.swapCursor(data);
        // swapCursor does not close the old cursor; the CursorLoader closes the cursor it
        // delivered earlier once a new one replaces it.
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the list never reads a closed cursor.
        sessions.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Object row = l.getItemAtPosition(position);
        // the banner's header spacer is no session
        if (row instanceof Cursor) {
            Bundle args = new Bundle();
            args.putString("type", "sessions");
            // type and id are the keys BaseFragment.getNavigator reads; column 0 is the session's
            // _id.
            args.putLong("id", ((Cursor) row).getLong(0));
            MainActivity.open(requireContext(), "/details", args);
        }
    }
}
