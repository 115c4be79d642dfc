/*
 * Gives an activity's window a transparent status bar with the layout extending beneath it, so
 * page layouts must leave room for the bar themselves.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class ActivityStyleUtil {

    /** Lays the content out behind a transparent status bar with light icons. */
    public static void applyStyle(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
