package com.selbero.azimov;

public final class AnimRes {
    public static final int ad_slide_in_top = R.anim.ad_slide_in_top;
    public static final int ad_slide_out_top = R.anim.ad_slide_out_top;
}
