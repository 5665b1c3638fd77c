/*
 * Runs a ListFragment through fixed hooks: after view state is restored it calls setupListAdapter
 * and then onCreateContent, and every onResume calls onContentResumed. The default content starts
 * loader 0 with this fragment as its callbacks. Subclasses supply the LoaderCallbacks methods;
 * applyData swaps in a MergeAdapter and showContentState hides or shows the list.
 */
package com.selbero.azimov.details;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;

import merge.MergeAdapter;

/**
 * A list screen whose rows come from a cursor loader. Once its view and activity exist it sets up
 * its adapter, then creates its content; each resume tells the subclass through onContentResumed.
 */
public abstract class BaseListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the subclass's onViewCreated, so its views are found by now.
        setupListAdapter();
        // The adapter has to exist before content starts, since a subclass's onLoadFinished fills
        // the adapter it built.
        onCreateContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        onContentResumed();
    }

    /** Hook for a subclass that builds its list adapter before any content arrives. */
    protected void setupListAdapter() {
    }

    /** By default the content is this screen's cursor, from onCreateLoader. */
    protected void onCreateContent() {
        // initLoader reuses an existing loader 0 after a configuration change and delivers its
        // last cursor again instead of querying anew.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    /** Hook for a subclass that refreshes what it shows on every resume. */
    protected void onContentResumed() {
    }

    /** Shows the rows of the given adapter in the list. */
    public void applyData(MergeAdapter data) {
        setListAdapter(data);
    }

    public void showContentState(boolean isContentVisible) {
        // ListFragment's getListView throws IllegalStateException when the content view has not
        // been created yet.
        getListView().setVisibility(isContentVisible ? View.VISIBLE : View.GONE);
    }
}
