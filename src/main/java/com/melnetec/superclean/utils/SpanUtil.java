/*
 * Resizes the text after the first line break to an absolute pixel size taken from a dimension
 * resource.
 */
package com.melnetec.superclean.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.common.android.library_common.application.BaseApplication;

public class SpanUtil {

    /** The part after the first line break (the whole text if there is none) gets the size of dimenRes. */
    public static CharSequence applyTextSize(String text, int dimenRes) {
        SpannableString span = new SpannableString(text);
        // indexOf returns -1 when there is no break, so start becomes 0 and the whole text is
        // resized; with "12\nGB" only "GB" is resized.
        int start = text.indexOf('\n') + 1;
        // An empty text, or one whose only break is its last character, gets no span.
        if (start < text.length()) {
            // The dimension is converted to pixels through the application context's resources.
            int px = BaseApplication.getContext().getResources().getDimensionPixelSize(dimenRes);
            span.setSpan(new AbsoluteSizeSpan(px), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
