package com.selbero.azimov;

public final class DrawableRes {
    public static final int checkmark_applyall = R.drawable.checkmark_applyall;
    public static final int checkmark_regular = R.drawable.checkmark_regular;
    public static final int megaphone = R.drawable.megaphone;
}
