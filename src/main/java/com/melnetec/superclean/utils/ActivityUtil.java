/*
 * Checks that an activity is present and neither finishing nor destroyed before UI work.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;

public class ActivityUtil {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
