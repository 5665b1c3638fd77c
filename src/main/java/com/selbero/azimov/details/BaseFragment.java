/*
 * Common base for the app's screen fragments. It reads its route arguments for the title, the
 * dialog flag and the object shown, and it forwards onStart and onStop to every listener that
 * FragmentUtils returns. getNavigator builds an Attendee from type, id and section on first use
 * and keeps it, so later changes to the arguments do not reach it.
 */
package com.selbero.azimov.details;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.MainActivity;
import com.selbero.azimov.details.analytics.Analytics;
import com.selbero.azimov.fragments.ScreenType;
import com.selbero.azimov.helper.PageLoader;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.ui.FragmentListener;
import com.selbero.azimov.ui.FragmentUtils;
import com.selbero.azimov.ui.ScreenListener;

import shared.core.analytics.events.ScreenEvent;

/**
 * Base of the app's screens. The route's extras are the arguments: "type" (a table, attendees by
 * default) and "id" of the object shown, "section" to open first, "title", "dialog".
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Cached result of getNavigator; it stays null until an id argument is present.
     */
    private Attendee navigator;
    private ScreenListener listener;
    private PageLoader pageLoader;

    public ScreenType getScreenType() {
        return ScreenType.MASTER;
    }

    public CharSequence getTitle() {
        Bundle args = getArguments();
        // Null when the fragment has no arguments or they hold no title.
        return args == null ? null : args.getString("title");
    }

    protected boolean isToolbarVisible() {
        return true;
    }

    public boolean isShownAsDialog() {
        Bundle args = getArguments();
        return args != null && args.getBoolean("dialog");
    }

    /** MainActivity is a plain FragmentActivity, which has no support action bar. */
    public ActionBar getSupportActionBar() {
        return null;
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public void setPageLoader(PageLoader loader) {
        pageLoader = loader;
    }

    public void trackEvent(ScreenEvent event) {
        Analytics.track(event);
    }

    /** The object the route names; null when the route names none. */
    public Attendee getNavigator() {
        Bundle args = getArguments();
        // Without an id the navigator stays null and is checked again on each call. The type
        // defaults to attendees, and getLong reads an id stored as another type as 0.
        if (navigator == null && args != null && args.containsKey("id")) {
            navigator = new Attendee(args.getString("type", "attendees"), args.getLong("id"),
                    args.getString("section"));
        }
        return navigator;
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Does the same as setListener: the controller becomes the screen's listener.
     */
    public void setController(ScreenListener controller) {
        setListener(controller);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners start after the fragment's own onStart, so they see a started fragment.
        for (FragmentListener section : FragmentUtils.getListeners()) {
            section.onStart();
        }
    }

    @Override
    public void onStop() {
        // Listeners stop before super.onStop, mirroring onStart, so they run only while the
        // fragment is started.
        for (FragmentListener section : FragmentUtils.getListeners()) {
            section.onStop();
        }
        super.onStop();
    }
}
