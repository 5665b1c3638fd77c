/*
 * Mirrors a ViewPager as a row of TextView tabs. setViewPager hooks a page listener and builds the
 * tabs; notifyDataSetChanged rebuilds them from the adapter's titles, and select marks the current
 * one. Text colour and caps are read only while building. A tap sets the pager's current item,
 * which then comes back through onPageSelected.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One tab per pager page, titled by the page; a tap selects the page and the selected page's tab
 * is marked.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /**
     * Null until setViewPager; until then a rebuild leaves the strip empty.
     */
    private ViewPager pager;
    /**
     * Optional; every pager callback is forwarded to it when it is set.
     */
    private ViewPager.OnPageChangeListener delegate;
    private boolean allCaps;
    private boolean shouldExpand;
    private int textColor = Color.WHITE;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Does not rebuild; it takes effect at the next notifyDataSetChanged.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    /**
     * Rebuilds at once, since each tab's layout params depend on it.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Page changes reach the listener after the strip has marked the tab. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (delegate != null) {
                    delegate.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // The adapter must already be set, or the strip stays empty until the next rebuild.
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's titles. */
    public void notifyDataSetChanged() {
        // Old tabs are removed first so a rebuild never duplicates them.
        removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setAllCaps(allCaps);
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            // A final copy of i for the click lambda.
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            // With shouldExpand, each tab gets zero width and weight 1, so the strip is split
            // equally; otherwise tabs wrap their titles.
            addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        // The current tab is selected and opaque, and the others are drawn at 0.6 alpha, e.g. with
        // three tabs and page 1 only the middle tab is opaque. A position outside the tabs marks
        // none.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
