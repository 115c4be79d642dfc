/*
 * Converts between dp and pixels with the display density, for example 16 dp at density 2.0 is 32
 * px; results are unrounded floats.
 */
package com.common.android.library_common.util_common;

import android.content.Context;

public class DensityUtil {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
