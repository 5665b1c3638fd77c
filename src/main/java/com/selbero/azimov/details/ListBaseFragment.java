/*
 * A DialogFragment that handles its list the way ListFragment does: it holds an adapter until the
 * view's android:id/list exists, then attaches it. onCreate sets the Material light dialog style
 * and lets the subclass fill screenName and trackScreen. onActivityCreated calls onCreateContent,
 * and each resume logs the screen when tracking is on.
 */
package com.selbero.azimov.details;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.utils.Logger;

/**
 * A dialog holding a list. The layout of a subclass has a ListView with the id android:id/list.
 */
public abstract class ListBaseFragment extends DialogFragment {
    protected String screenName;
    protected boolean trackScreen;
    /**
     * Kept so that an adapter set before the view exists can be attached in onViewCreated.
     */
    private ListAdapter listAdapter;

    /** Sets screenName and trackScreen. */
    protected abstract void initFragmentInfo();

    /** Fills the list; called once the dialog and the list exist. */
    protected abstract void onCreateContent(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        initFragmentInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers an adapter set before the view existed; setListAdapter attaches any later adapter
        // directly.
        if (listAdapter != null) {
            getListView().setAdapter(listAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCreateContent(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (trackScreen) {
            Logger.info("Analytics", "Screen: " + screenName);
        }
    }

    public ListView getListView() {
        View view = getView();
        // Null before the view is created, after it is destroyed, or when the layout has no
        // android:id/list.
        return view == null ? null : view.findViewById(android.R.id.list);
    }

    /** Shows the adapter in the list now, or once the list exists. */
    public void setListAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        ListView listView = getListView();
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    protected void trackAction(String action, Object detail) {
        // A null detail leaves only the action; for example, action open with detail 5 on screen
        // Home logs "Home: open 5".
        Logger.info("Analytics", screenName + ": " + action + (detail == null ? "" : " " + detail));
    }
}
