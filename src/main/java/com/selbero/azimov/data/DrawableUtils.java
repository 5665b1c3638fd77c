/*
 * Resolves a drawable resource into an image through a small builder. create() takes the context,
 * setImage() takes the resource id, and build() turns that id into a Drawable through
 * ContextCompat.
 */
package com.selbero.azimov.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableUtils {

    /** Builds an ad screen's image from a drawable resource. */
    public static class AdImageBuilder {
        private final Context context;
        private int image;

        private AdImageBuilder(Context context) {
            this.context = context;
        }

        public static AdImageBuilder create(Context context) {
            return new AdImageBuilder(context);
        }

        public void setImage(int drawableRes) {
            this.image = drawableRes;
        }

        /**
         * Resolves the id only when called, so setImage must come first; until then image holds 0,
         * Android's null resource id.
         */
        public Drawable build() {
            return ContextCompat.getDrawable(context, image);
        }
    }
}
