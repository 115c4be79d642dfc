/*
 * Reads the current display width in pixels from the context's display metrics.
 */
package screen;

import android.content.Context;

public class ScreenUtil {
    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
