/*
 * Declares a source of cursor sections for a pager screen, with menu hooks, pager state, an action
 * dispatcher, a header section, a profile and section type names. Lifecycle calls cover refresh,
 * reset, recycle, release and sync.
 */
package com.selbero.azimov.ui;

import android.view.Menu;

import com.selbero.azimov.util.ActionDispatcher;
import com.selbero.azimov.screens.pager.PagerState;

import java.util.List;

public interface SectionsProvider {

    public void onCreateMenu(Menu menu);

    public PagerState getPagerState();

    public ActionDispatcher getDispatcher();

    public List<CursorSection> getSections();

    public void refresh();

    public void reset();

    public void recycle();

    public String getTitle();

    public com.selbero.azimov.screen.section.Section getHeaderSection();

    public com.selbero.azimov.common.Profile getProfile();

    public void release();

    public void sync();

    public List<String> getSectionTypes();

    public void addMenuItems(Menu menu);

}
