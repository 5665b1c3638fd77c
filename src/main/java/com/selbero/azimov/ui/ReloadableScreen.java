/*
 * Declares a ScreenListener that also handles configuration changes, action ids, menu items, and
 * show and hide events. It accepts a Reloadable and a ScreenHistory listener.
 */
package com.selbero.azimov.ui;

import android.content.res.Configuration;
import android.view.MenuItem;

import com.selbero.azimov.screens.ScreenHistory;

public interface ReloadableScreen extends ScreenListener {

    public void onConfigurationChanged(Configuration configuration);

    public boolean handleAction(int actionid);

    public void onShow();

    public void onHide();

    public void setReloadable(ReloadableScreen.Reloadable reloadable);

    public boolean onMenuItemSelected(MenuItem menuItem);

    public void setHistoryListener(ScreenHistory.Listener listener);

    // Interfaces

    public interface Reloadable {

        /**
         * Single hook, set through setReloadable.
         */
        public void reload();

    }

}
