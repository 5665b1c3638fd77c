/*
 * Reads styling resources from a context: a static colour lookup plus three small readers for
 * drawables, integers and colours. Each reader is made with with(context), given a resource id
 * through setAttribute, then read with build or get, so the id must be set before reading.
 */
package com.selbero.azimov.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Reads the app's styling resources (drawables, integers, colours) for a context.
 */
public final class AdImageLoader {

    private AdImageLoader() {
    }

    public static int getColor(Context context, int colorRes) {
        // Context.getColor needs API level 23 or newer.
        return context.getColor(colorRes);
    }

    /** Builds a drawable resource. */
    public static class AdImageBuilder {
        private final Context context;
        /**
         * Stays 0 until setAttribute is called, and 0 is no valid resource id, so build then
         * throws Resources.NotFoundException.
         */
        private int drawableRes;

        private AdImageBuilder(Context context) {
            this.context = context;
        }

        public static AdImageBuilder with(Context context) {
            return new AdImageBuilder(context);
        }

        public void setAttribute(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        public Drawable build() {
            return context.getDrawable(drawableRes);
        }
    }

    /** Reads an integer resource. */
    public static class IntegerAttribute {
        private final Context context;
        private int integerRes;

        private IntegerAttribute(Context context) {
            this.context = context;
        }

        public static IntegerAttribute with(Context context) {
            return new IntegerAttribute(context);
        }

        public void setAttribute(int integerRes) {
            this.integerRes = integerRes;
        }

        /**
         * Boxed on return; a missing resource throws Resources.NotFoundException rather than
         * giving null.
         */
        public Integer get() {
            return context.getResources().getInteger(integerRes);
        }
    }

    /** Reads a colour resource. */
    public static class ColorAttribute {
        private final Context context;
        private int colorRes;

        private ColorAttribute(Context context) {
            this.context = context;
        }

        public static ColorAttribute with(Context context) {
            return new ColorAttribute(context);
        }

        public void setAttribute(int colorRes) {
            this.colorRes = colorRes;
        }

        public Integer get() {
            return context.getColor(colorRes);
        }
    }
}
