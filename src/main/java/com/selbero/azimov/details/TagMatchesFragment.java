/*
 * A base for screens that show tag matches in a list whose header, bottom bar, adapter and empty
 * view all come from a TagMatchesController supplied by the subclass. The setup relies on
 * lifecycle order: onCreate creates the controller and onViewCreated finds the list.
 * onActivityCreated then refreshes the account, registers the controller, attaches the header
 * container and the bottom bar, sets the controller's adapter on the list and installs its content
 * view as the empty view. onPause and onResume pause and resume the list.
 */
package com.selbero.azimov.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbero.azimov.R;
import com.selbero.azimov.fragments.ScreenType;
import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.ui.TagMatchesController;
import com.selbero.azimov.util.ViewFinder;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.BottomBarView;

/**
 * Subclasses supply the controller through createController, which runs in onCreate. onActivityCreated
 * dereferences both the controller and matchesList, so it relies on onCreate and onViewCreated
 * having run first.
 */
public abstract class TagMatchesFragment extends BaseFragment {
    protected AzimovAdListView<BaseAdapter> matchesList;
    protected TagMatchesController tagMatchesController;

    protected abstract TagMatchesController createController();

    @Override
    public ScreenType getScreenType() {
        return ScreenType.MASTER;
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy(). Any later onActivityCreated or setEmptyView needs onCreate to create
        // the controller again.
        this.tagMatchesController = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null until onViewCreated assigns it, hence the guard here and in onResume.
        if (this.matchesList != null) {
            this.matchesList.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.matchesList != null) {
            this.matchesList.resume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_matches, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        // getView() is null when no view exists; then nothing is wired and the list gets no
        // adapter.
        if (rootView == null) {
            return;
        }
        AccountService.getInstance().refresh();
        setController(this.tagMatchesController);
        setupHeader(rootView);
        setupBottomBar(rootView);
        // The list's content comes entirely from the controller's adapter. The empty view is
        // installed right after, also from the controller.
        this.matchesList.setAdapter(this.tagMatchesController.getAdapter());
        setEmptyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tagMatchesController = createController();
    }

    protected void setEmptyView() {
        View emptyView = this.tagMatchesController.getContentView();
        this.matchesList.setEmptyView(emptyView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.matchesList = view.findViewById(R.id.lv_matches);
    }

    protected void setupHeader(View rootView) {
        // The null check lets callers pass getView() straight in; with null, the controller gets
        // no header container.
        if (rootView != null) {
            ViewGroup container = rootView.findViewById(R.id.layout_header);
            this.tagMatchesController.attachContainer(container);
        }
    }

    protected void setupBottomBar(View rootView) {
        // As in setupHeader, a null root leaves the controller without a bottom bar.
        if (rootView != null) {
            BottomBarView bottomBar = ViewFinder.find(rootView, R.id.bbv_bottom_bar);
            this.tagMatchesController.setBottomBar(bottomBar);
        }
    }
}
