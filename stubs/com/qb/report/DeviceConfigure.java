// Stand-in for the QB report SDK's device id (com.qb.report): an MD5 of Settings.Secure.ANDROID_ID
// (a random UUID when the device has none), made once and kept in SharedPreferences.
package com.qb.report;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.qb.adsdk.util.Md5Utils;

import java.util.UUID;

public class DeviceConfigure {
    private static final String PREFS = "qb_report";
    private static final String KEY_QID = "qid";

    public interface Callback {
        void onResult(String value);
    }

    public static synchronized String getQID() {
        Context context = ActivityThread.currentApplication();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String qid = prefs.getString(KEY_QID, null);
        if (qid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            qid = Md5Utils.encodeByMd5(TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId);
            prefs.edit().putString(KEY_QID, qid).apply();
        }
        return qid;
    }

    /** Answers key on the main thread: "did" is the device id, other keys are unknown (null). */
    public static void get(String key, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult("did".equals(key) ? getQID() : null));
    }
}
