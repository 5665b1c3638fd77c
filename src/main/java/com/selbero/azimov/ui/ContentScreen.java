/*
 * Extends BaseScreen and ScreenListener with setters for details and title, plus a content
 * refresh.
 */
package com.selbero.azimov.ui;

import com.selbero.azimov.utils.dialog.detail.Details;

/**
 * A screen with detail capabilities.
 */
public interface ContentScreen extends BaseScreen, ScreenListener {

    public void setDetails(Details details);

    public void setTitleText(String title);
    
    public void refreshContent();
    
}
