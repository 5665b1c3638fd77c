/*
 * Wraps text in one StyleSpan over its whole length; with returns a new styler each call and is
 * the only way to get one.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

/**
 * Styles text with a {@link android.graphics.Typeface} style (normal, bold, italic).
 */
public class TextStyler {

    private TextStyler() {
    }

    public static TextStyler with(Context context) {
        return new TextStyler();
    }

    public SpannableStringBuilder apply(CharSequence text, int textStyle) {
        SpannableStringBuilder styled = new SpannableStringBuilder(text);
        // textStyle is a Typeface constant such as Typeface.BOLD. Exclusive bounds mean text
        // inserted later at either end does not take the style.
        styled.setSpan(new StyleSpan(textStyle), 0, styled.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
