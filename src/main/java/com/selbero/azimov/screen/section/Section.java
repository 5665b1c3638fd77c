/*
 * Shows one detail_sections row as a page section: a text view with the row's body or, for the row
 * keyed "header", a header with the object's picture and name. The row can arrive through the
 * constructor's cursor, through bindItem, through refresh on the caller's thread or through the
 * loader in the background. Every one of these paths goes through read, which expects ROW_SQL's
 * column order. The views built by createView and createHeaderView are kept in fields, so later
 * reads, prepare and load update them in place.
 */
package com.selbero.azimov.screen.section;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.selbero.azimov.common.Profile;
import com.selbero.azimov.items.CursorItem;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseProvider;
import com.selbero.azimov.ui.CursorSection;
import com.selbero.azimov.ui.FragmentContainer;
import com.selbero.azimov.ui.FragmentListener;
import com.selbero.azimov.ui.FragmentUtils;
import com.selbero.azimov.ui.Loadable;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One section of a details page, from its row (_id, title, section key, body, data JSON). The row
 * keyed "header" is the page's header: the object's picture and name.
 */
public class Section implements CursorSection, Loadable {

    /**
     * Chosen by key: "header" gives HEADER, and any other key, null included, gives PAGE.
     */
    public enum Type { HEADER, PAGE }

    /**
     * The column positions here are the indices read uses, from 0 for _id to 4 for data; the _id
     * is bound as the only argument.
     */
    private static final String ROW_SQL =
            "SELECT _id, title, section_key, body, data FROM detail_sections WHERE _id = ?";

    private final FragmentContainer container;
    private final DataObject dataObject;
    private long id;
    private String title;
    private String key;
    private String body;
    /**
     * Never null: it starts empty, and read replaces it with the parsed data or a new empty
     * object.
     */
    private JSONObject data = new JSONObject();
    private boolean selected;
    /**
     * Null until createView, and replaced by each later call; read and getVisibility use only the
     * newest view.
     */
    private TextView bodyView;
    /**
     * Null until createHeaderView, so setImage and removeImage do nothing before the header is
     * built.
     */
    private ImageView imageView;

    public Section(Cursor sectionInfo, FragmentContainer container, DataObject dataObject) {
        this.container = container;
        this.dataObject = dataObject;
        // The cursor must already be on a row; read takes the values at its current position
        // without moving it.
        read(sectionInfo);
        // Section itself is not a FragmentListener, so only a subclass that implements it gets
        // registered.
        if (this instanceof FragmentListener) {
            FragmentUtils.addListener((FragmentListener) this);
        }
    }

    private void read(Cursor row) {
        id = row.getLong(0);
        title = row.getString(1);
        key = row.getString(2);
        body = row.getString(3);
        try {
            // A null data column gives {}. Malformed JSON such as "{" throws JSONException and
            // also leaves an empty object, so getData never fails.
            data = new JSONObject(row.isNull(4) ? "{}" : row.getString(4));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        // The view and text are copied to locals, so the posted runnable keeps this read's values
        // even if a later read or createView changes the fields before it runs.
        TextView view = bodyView;
        String text = body;
        if (view != null) {
            Utils.runOnUiThread(() -> view.setText(text));
        }
    }

    public Context getContext() {
        // requireContext throws while the fragment is not attached, and the loader built below
        // needs this context.
        return container.getFragmentRef().get().requireContext();
    }

    public Type getType() {
        return "header".equals(key) ? Type.HEADER : Type.PAGE;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long getItemId() {
        return id;
    }

    /**
     * getJson and getData hand out the same object, so a caller's change shows through both until
     * the next read replaces it.
     */
    @Override
    public JSONObject getJson() {
        return data;
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    /** Reads the row again, so the section shows what the database holds now. */
    @Override
    public void refresh() {
        // Runs synchronously; when the row is gone, the section keeps its last values.
        try (Cursor row = DatabaseProvider.getDatabase().query(ROW_SQL, String.valueOf(id))) {
            if (row.moveToFirst()) {
                read(row);
            }
        }
    }

    @Override
    public boolean hasContent() {
        return Utils.isNotEmpty(body);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getSubtitle() {
        return body;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public VisibilityState getVisibility() {
        if (bodyView == null) {
            return VisibilityState.NOT_ATTACHED;
        }
        // isShown is true only when the view and all its ancestors are visible.
        return bodyView.isShown() ? VisibilityState.VISIBLE : VisibilityState.HIDDEN;
    }

    @Override
    public View createView(ViewGroup container) {
        bodyView = new TextView(container.getContext());
        int padding = Utils.dpToPx(16);
        bodyView.setPadding(padding, padding, padding, padding);
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bodyView.setText(body);
        return bodyView;
    }

    /** The header: the object's picture above its name. */
    @Override
    public View createHeaderView(ViewGroup container) {
        Context context = container.getContext();
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        int size = Utils.dpToPx(96);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(imageView, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        name.setTextColor(Color.WHITE);
        // The name is taken from Profile.of(dataObject) when the header is built; a later read
        // does not change it.
        name.setText(Profile.of(dataObject).name());
        header.addView(name);
        int padding = Utils.dpToPx(16);
        header.setPadding(padding, padding, padding, padding);
        return header;
    }

    /** Shows a picture in the header. */
    public void setImage(Bitmap bitmap) {
        // Touches the view, so callers must be on the main thread; load posts its call there.
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void removeImage() {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void prepare() {
        // Only clears the header picture, and does nothing while no header is built.
        removeImage();
    }

    /** Loads the object's picture into the header. */
    @Override
    public void load() {
        // An empty URL requests nothing and leaves the header as it is. The loaded bitmap is
        // posted to the main thread before it reaches the view.
        String url = Profile.of(dataObject).getPictureUrl();
        if (Utils.isNotEmpty(url)) {
            ImageLoader.ImageRequest.create(url, (requestedUrl, bitmap, cached) ->
                    Utils.runOnUiThread(() -> setImage(bitmap))).load();
        }
    }

    @Override
    public void onResume() {
        // The selected flag follows the section's resume and pause, and isSelected reports it.
        selected = true;
    }

    @Override
    public void onPause() {
        selected = false;
    }

    @Override
    public void bindItem(CursorItem item) {
        // Reads the item's cursor at its current position, the same way the constructor does.
        read(item.getCursor());
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        return new AsyncTaskLoader<Cursor>(getContext()) {
            @Override
            public Cursor loadInBackground() {
                // Queries by the section's current id on the loader's background thread.
                return DatabaseProvider.getDatabase().query(ROW_SQL, String.valueOf(id));
            }

            @Override
            protected void onStartLoading() {
                // Each start of the loader, including a restart when the fragment comes back, runs
                // the query again; no earlier cursor is reused.
                forceLoad();
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor row) {
        // A null or empty cursor leaves the section's values as they were.
        if (row != null && row.moveToFirst()) {
            read(row);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Nothing is kept from the loader's cursor.
    }
}
