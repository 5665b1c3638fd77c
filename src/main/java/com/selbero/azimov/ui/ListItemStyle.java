/*
 * Declares the look and behavior of a list item: icon as a drawable or resource id, padding,
 * margin, color and selection. Text has a context-dependent visibility check, and the click
 * listener is built from a FragmentManager.
 */
package com.selbero.azimov.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ListItemStyle {
    Drawable getIconDrawable();

    int getPadding();

    int getMargin();

    boolean isSelected();

    String getText(Context context);

    boolean isTextVisible(Context context);

    String getTitle();

    View.OnClickListener createClickListener(androidx.fragment.app.FragmentManager fragmentManager);

    int getIconRes();

    int getColor();

    void setIconRes(int res);

    void setColor(int color);

    void setEnabled(boolean isEnabled);

    void setText(String text);

    void setTextRes(int res);
}
