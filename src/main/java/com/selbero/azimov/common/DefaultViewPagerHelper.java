/*
 * Backs a pager and its tabs with one list of sections: each page is a HeaderScrollView padded
 * down by topOffset and holding the view its section creates, and each tab shows the section's
 * title. The tab methods forward to the page methods, so tabs and pages share one list and one
 * page cache. The lists are replaced, never changed in place, and are volatile, so another thread
 * sees either the old or the new list whole.
 */
package com.selbero.azimov.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.ui.CursorSection;
import com.selbero.azimov.ui.ViewPagerHelper;
import com.selbero.azimov.view.HeaderScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * One pager page per section: a {@link HeaderScrollView} holding the section's view below the
 * header.
 */
public class DefaultViewPagerHelper implements ViewPagerHelper {

    private volatile List<CursorSection> sections = new ArrayList<>();
    private volatile List<String> types = new ArrayList<>();
    private final SparseArray<View> pages = new SparseArray<>();
    /**
     * -1 means no page is current, so the next change pauses nothing.
     */
    private int current = -1;

    @Override
    public void setSections(List<CursorSection> sections) {
        // Copied, so later changes to the caller's list don't reach the pager.
        this.sections = new ArrayList<>(sections);
    }

    @Override
    public void setSectionTypes(List<String> types) {
        this.types = new ArrayList<>(types);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public View getPage(int position) {
        return pages.get(position);
    }

    /** Resumes the section of the new page and pauses the one left. */
    @Override
    public void setCurrentPage(int position) {
        // Reselecting the current page resumes it again without a pause; an out-of-range position
        // resumes nothing. Example: moving from 0 to 2 pauses section 0, then resumes section 2.
        if (current >= 0 && current < sections.size() && current != position) {
            sections.get(current).onPause();
        }
        current = position;
        if (position >= 0 && position < sections.size()) {
            sections.get(position).onResume();
        }
    }

    /** The page of the section with the given row id; -1 when there is none. */
    @Override
    public int indexOf(String sectionId) {
        for (int i = 0; i < sections.size(); i++) {
            // Ids are compared as strings, so "42" matches item id 42.
            if (String.valueOf(sections.get(i).getItemId()).equals(sectionId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View createPage(Context context, int position, int topOffset) {
        HeaderScrollView page = new HeaderScrollView(context);
        // With clipToPadding off, content starts below the top padding yet can scroll into it.
        page.setClipToPadding(false);
        page.setPadding(0, topOffset, 0, 0);
        page.addView(sections.get(position).createView(page));
        // Cached by position for getPage and getTabView; removeTab and release clear the cache.
        pages.put(position, page);
        return page;
    }

    /** The section's title, else its section key. */
    @Override
    public CharSequence getTitle(int position) {
        String title = sections.get(position).getTitle();
        // A null title falls back to the type at the same position; past the end of types the null
        // is returned.
        return title != null || position >= types.size() ? title : types.get(position);
    }

    @Override
    public void release() {
        // Pauses the current section before the sections are dropped; the types list is kept.
        setCurrentPage(-1);
        pages.clear();
        sections = new ArrayList<>();
    }

    @Override
    public int getTabCount() {
        return getCount();
    }

    @Override
    public View getTabView(int position) {
        return getPage(position);
    }

    @Override
    public View createTabView(Context context, int layoutId, int position) {
        View tab = LayoutInflater.from(context).inflate(layoutId, null);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(getTitle(position));
        }
        return tab;
    }

    @Override
    public void clearTabs() {
        release();
    }

    @Override
    public void selectTab(int position) {
        setCurrentPage(position);
    }

    @Override
    public void removeTab(String title) {
        int index = indexOfTab(title);
        if (index >= 0) {
            List<CursorSection> left = new ArrayList<>(sections);
            left.remove(index);
            sections = left;
            if (index < types.size()) {
                List<String> leftTypes = new ArrayList<>(types);
                leftTypes.remove(index);
                types = leftTypes;
            }
            // Positions after the removed one shift down by one, so the cached pages no longer
            // match and all are dropped. Example: removing index 1 of three moves the old page 2
            // to position 1.
            pages.clear();
        }
    }

    @Override
    public int indexOfTab(String title) {
        for (int i = 0; i < sections.size(); i++) {
            // Compares the shown title, type fallback included, and returns the first match.
            if (String.valueOf(getTitle(i)).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getTabTitle(int index) {
        CharSequence title = getTitle(index);
        return title == null ? null : title.toString();
    }
}
