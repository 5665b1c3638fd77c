package com.selbero.azimov.ui;

/**
 * An interface that allows for toggling on and off.
 */
public interface Toggleable {

    /**
     * The key identifies the toggle, and getLabel is its display text.
     */
    public String getKey();

    public String getLabel();

    public boolean isChecked();

    public void setChecked(boolean checked);

}
