/*
 * Declares how a screen adds options-menu items: it attaches to the activity, creates the menu and
 * then detaches.
 */
package com.selbero.azimov.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Adds a screen's items to the options menu while attached to the activity.
 */
public interface MenuHelper {

    void attach(Activity activity);

    void detach();

    void createMenu(Menu menu, MenuInflater inflater);
}
