/*
 * Builds one attendee's tag-matches list from the local database. The constructor runs the match
 * query once and gives its cursor to a SimpleCursorAdapter with a one-line row per name. It also
 * prepares an EmptyView carrying the no-match title. attachContainer reads the attendee's tags
 * afresh and adds a header naming them. The host screen then takes the adapter, the content view
 * and a hidden bottom bar.
 */
package com.selbero.azimov.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.selbero.azimov.R;
import com.selbero.azimov.model.DatabaseProvider;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.util.ArrayList;

/**
 * Tag matches of an attendee: the other attendees who share at least one interest tag with them,
 * by name. The header names the attendee's tags.
 */
public class SharedTagsController implements TagMatchesController {
    private final Context context;
    private final long attendeeId;
    private final SimpleCursorAdapter adapter;
    private final EmptyView contentView;

    public SharedTagsController(Context context, long attendeeId) {
        this.context = context;
        this.attendeeId = attendeeId;
        String id = String.valueOf(attendeeId);
        // DISTINCT makes an attendee who shares several tags appear once. The id is bound twice:
        // once to leave the attendee out and once to select their own tags.
        Cursor matches = DatabaseProvider.getDatabase().query("SELECT DISTINCT a._id, a.name FROM attendees a"
                + " JOIN attendee_tags t ON t.attendee_id = a._id WHERE a._id <> ? AND t.tag IN"
                + " (SELECT tag FROM attendee_tags WHERE attendee_id = ?) ORDER BY a.name", id, id);
        // The adapter keeps the cursor from here on. Flags 0 register no content observer, so the
        // list does not refresh itself when the tables change.
        adapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_1, matches,
                new String[] {"name"}, new int[] {android.R.id.text1}, 0);
        contentView = new EmptyView(context);
        EmptyView.Builder builder = EmptyView.Builder.create(contentView);
        builder.setTitle(context.getString(R.string.tag_matches_empty));
        builder.build();
    }

    @Override
    public void attachContainer(ViewGroup container) {
        ArrayList<String> tags = new ArrayList<>();
        try (Cursor c = DatabaseProvider.getDatabase().query(
                "SELECT tag FROM attendee_tags WHERE attendee_id = ? ORDER BY tag", String.valueOf(attendeeId))) {
            while (c.moveToNext()) {
                tags.add(c.getString(0));
            }
        }
        TextView header = new TextView(context);
        // The tags are in alphabetical order and joined with commas, for example "art, music". An
        // attendee with no tags gets an empty string in the header text.
        header.setText(context.getString(R.string.tag_matches_header, TextUtils.join(", ", tags)));
        // This converts 12 dp to pixels; at density 2.0 the padding is 24 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        // Each call adds one more header view to the container.
        container.addView(header);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /** Tag matches have nothing for the bottom bar, so it is hidden. */
    @Override
    public void setBottomBar(BottomBarView bar) {
        bar.setVisibility(View.GONE);
    }
}
