/*
 * Wraps android.util.Log: the one-argument forms use the SuperClean tag, and String.valueOf turns
 * a null message into the text "null".
 */
package com.common.android.library_common.util_common;

import android.util.Log;

/**
 * The app's logger. Info and debug lines are written only in debug builds; errors always.
 */
public class LogUtil {

    private static final String TAG = "SuperClean";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // AppConfig.isDebug stays false until BaseApplication.onCreate, so lines logged earlier
        // are dropped.
        if (AppConfig.isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (AppConfig.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
