/*
 * Declares a section that is itself a LoaderCallbacks<Cursor>, so it receives cursor loader
 * results directly. It adds state queries, JSON access, body and header view creation, item
 * binding, and resume and pause hooks.
 */
package com.selbero.azimov.ui;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.items.CursorItem;

import org.json.JSONObject;

/**
 * An interface for a content section.
 */
public interface CursorSection extends androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    public boolean isEnabled();

    public long getItemId();

    public JSONObject getJson();

    public void refresh();

    public boolean hasContent();

    public boolean isSelected();

    public String getSubtitle();

    public String getTitle();

    public VisibilityState getVisibility();

    public View createView(ViewGroup container);

    public void onResume();

    public void onPause();

    public void bindItem(CursorItem item);

    public View createHeaderView(ViewGroup container);

    public JSONObject getData();

    // enums

    public enum VisibilityState {VISIBLE, HIDDEN, NOT_ATTACHED}

}
