/*
 * Declares screen navigation over fragments: showing a Navigator with an animation name,
 * refreshing, popping and clearing the back stack, and querying the current screen and back
 * availability. It also controls the toolbar, the back button and the title. The title can be set
 * as a CharSequence, a resource id or a String.
 */
package com.selbero.azimov.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.ScreenId;
import com.selbero.azimov.screens.Navigator;
import com.selbero.azimov.screens.ScreenHistory;

public interface FragmentNavigator {

    /**
     * Whether the layout shows two panes.
     */
    public boolean isTwoPane();

    public void clearBackStack();

    public androidx.fragment.app.FragmentTransaction getFragmentTransaction();

    public void showScreen(Navigator navigator, String animation);

    public void refreshScreen();

    public void popScreen();

    public BaseScreen getCurrentScreen();

    public void setToolbarVisible(boolean isVisible);

    public void setBackEnabled(boolean isEnabled);

    public void setTitle(CharSequence title);

    public void setTitleRes(int res);

    public void setTitleText(String title);

    public androidx.fragment.app.FragmentManager getFragmentManager();

    public ScreenHistory.Listener getHistoryListener();

    public boolean canGoBack();

    public Activity getActivity();

    /**
     * Looks up a fragment by its ScreenId.
     */
    public Fragment findFragment(ScreenId screenId);

}
