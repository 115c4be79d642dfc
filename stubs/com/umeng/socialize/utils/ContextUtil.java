// Stand-in for Umeng Share's ContextUtil (com.umeng.socialize.utils): the running app's package name.
package com.umeng.socialize.utils;

import android.app.ActivityThread;

public class ContextUtil {
    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}
