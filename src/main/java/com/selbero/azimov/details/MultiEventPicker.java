/*
 * An event picker that lists the stored events from loader 0 in an EventAdapter added to the
 * picker's MergeAdapter. bindData must run before any load finishes, since onLoadFinished and
 * onLoaderReset use the adapter it creates. showEvents restarts the loader, which discards the
 * previous load.
 */
package com.selbero.azimov.details;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.R;
import com.selbero.azimov.util.ThreadHelper;

import merge.MergeAdapter;

/**
 * The event picker the app opens with: the stored events, under a header, from the events loader.
 */
public class MultiEventPicker extends AbsMultiEventPicker {

    private EventAdapter events;

    @Override
    public void bindData(Context ctx, MergeAdapter adapter) {
        events = new EventAdapter(ctx, R.layout.row_event, getString(R.string.multievent_picker_header), null, itemClickListener);
        adapter.addAdapter(events);
    }

    /** Reloads the stored events; onLoadFinished shows them. */
    @Override
    public void showEvents(Context ctx) {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        events.swapCursor(c);
        // Any row at all counts as success; a zero-row cursor sets EMPTY before
        // updateStatusIndicator shows the new status.
        status = c.getCount() > 0 ? Status.SUCCESS : Status.EMPTY;
        updateStatusIndicator();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        events.swapCursor(null);
    }

    /** May be called off the UI thread; an empty message shows nothing. */
    @Override
    public void showMessage(Context ctx, String msg) {
        // TextUtils.isEmpty treats null and "" alike, so neither shows a toast.
        if (!TextUtils.isEmpty(msg)) {
            ThreadHelper.post(() -> Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
