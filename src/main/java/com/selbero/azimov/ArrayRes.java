package com.selbero.azimov;

public final class ArrayRes {
    public static final int reminder_strings = R.array.reminder_strings;
    public static final int reminder_values = R.array.reminder_values;
}
