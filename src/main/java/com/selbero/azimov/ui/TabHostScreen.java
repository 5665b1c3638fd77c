/*
 * Declares the tab parts of a screen: activity, loader manager, TabLayout, ViewPager, filter tab
 * strip and title view. It adds a check for tab presence and a tab update.
 */
package com.selbero.azimov.ui;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbero.azimov.view.FilterTabStrip;

/**
 * A screen that has tabs host.
 */
public interface TabHostScreen {

    Activity getActivity();

	androidx.loader.app.LoaderManager getLoaderManager();

    TabLayout getTabLayout();

	ViewPager getViewPager();

	FilterTabStrip getTabStrip();

	boolean hasTabs();

	void updateTabs();
    
    TextView getTitleView();

}
