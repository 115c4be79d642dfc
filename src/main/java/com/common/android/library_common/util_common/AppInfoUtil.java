/*
 * Static lookups through the package manager and secure settings. Every lookup failure returns an
 * empty string instead of throwing, and getDeviceId may store a new id.
 */
package com.common.android.library_common.util_common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about the installed app and the device.
 */
public class AppInfoUtil {

    /**
     * Key in the default "sugarBean" file used by SpHelper(context).
     */
    private static final String KEY_DEVICE_ID = "lib_device_id";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package not being found gives "", so HttpClient leaves out the version
            // header.
            return "";
        }
    }

    /** ANDROID_ID, or when the device has none a random id kept in preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SpHelper sp = new SpHelper(context);
        id = sp.getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters: the 36-character UUID with its four dashes removed.
            id = UUID.randomUUID().toString().replace("-", "");
            // Stored, so later calls return the same id until the app's data is cleared.
            sp.putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    /** The manifest's application meta-data value for key as text, "" when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            // toString covers meta-data that is not text, so an integer 5 becomes "5".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
