package com.selbero.azimov;

public final class Drawables {
    public static final int actionbar_textColor = R.color.actionbar_textColor;
    public static final int details_bg = R.drawable.details_bg;
    public static final int details_blurred_bg = R.color.details_blurred_bg;
    public static final int details_header_bg = R.drawable.details_header_bg;
}
