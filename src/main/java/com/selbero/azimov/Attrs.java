package com.selbero.azimov;

public final class Attrs {
    public static final int actionbar_textStyle = R.integer.actionbar_textStyle;
    public static final int details_blurred_bg_alpha = R.integer.details_blurred_bg_alpha;
    public static final int details_blurred_bg_blur_radius = R.integer.details_blurred_bg_blur_radius;
    public static final int sliding_tab_event_textUppercase = R.integer.sliding_tab_event_textUppercase;
}
