/*
 * Declares what hosts a screen: its ScreenType, navigator, context, fragment manager, title and
 * readiness.
 */
package com.selbero.azimov.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.ScreenType;
import com.selbero.azimov.screens.Navigator;

public interface ScreenHost {

    public ScreenType getScreenType();

    public void setScreenType(ScreenType type);

    public Navigator getNavigator();

    public Context getContext();

    public androidx.fragment.app.FragmentManager getFragmentManager();

    /**
     * Deprecated, so callers get compiler warnings when they use it.
     */
    @Deprecated
    public Fragment getFragment();

    public CharSequence getTitle();
    
    public boolean isReady();
    
}
