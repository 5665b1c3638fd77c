/*
 * Limits a number to the inclusive range min to max, e.g. clamp(15, 0, 10) gives 10; if min
 * exceeds max, the result is min.
 */
package com.selbero.azimov.util;

/**
 * Number helpers.
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
