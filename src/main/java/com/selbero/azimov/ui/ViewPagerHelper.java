/*
 * Declares tab and page management for a pager, fed by sections and section types. Tabs are
 * created, selected, removed and found by title. Pages are created with a top offset and found by
 * position or section id.
 */
package com.selbero.azimov.ui;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Holds the tab views of a pager.
 */
public interface ViewPagerHelper {

    public int getTabCount();

    public void setSections(List<CursorSection> sections);

    public View getTabView(int position);

    public View createTabView(Context context, int layoutId, int position);

    public void clearTabs();

    public void selectTab(int position);

    public void removeTab(String title);

    public int indexOfTab(String title);

    // Getters

    public String getTabTitle(int index);

    public View getPage(int position);

    public int getCount();

    public void setCurrentPage(int position);

    public int indexOf(String sectionId);

    public void release();

    public void setSectionTypes(List<String> types);

    public View createPage(Context context, int position, int topOffset);

    public CharSequence getTitle(int position);

}
