/*
 * Builds a spannable copy of a string with one foreground-colored range, clamping the end of the
 * range to the text length.
 */
package com.melnetec.superclean.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ColorSpanUtil {

    /** text with [start, end) in color; an empty range leaves it plain. */
    public static SpannableStringBuilder highlight(String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Clamping keeps the span inside the text: "abc" with start 1 and end 10 colors characters
        // 1 to 3.
        end = Math.min(end, text.length());
        // A negative start leaves the text unstyled, as does a start at or past the clamped end.
        if (start >= 0 && start < end) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
