/*
 * Declares a ScreenListener that attaches to a container, exposes its BaseAdapter and content
 * view, and takes a bottom bar.
 */
package com.selbero.azimov.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbero.azimov.view.BottomBarView;

public interface TagMatchesController extends ScreenListener {

    public void attachContainer(ViewGroup container);

    public BaseAdapter getAdapter();

    public View getContentView();

    public void setBottomBar(BottomBarView bar);

}
