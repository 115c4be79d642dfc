/*
 * Sets up library-wide state when the process starts: the static context, the debug flag that
 * LogUtil reads, and activity tracking.
 */
package com.common.android.library_common.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.common.android.library_common.util_common.AppConfig;
import com.common.android.library_common.util_common.AppManager;

/**
 * Application base of the library: holds the application context from the start of onCreate and
 * lets AppManager track the activities.
 */
public class BaseApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        // Set first, so code run by super.onCreate or later in this method can already read
        // getContext.
        context = this;
        super.onCreate();
        // Taken from the manifest's debuggable flag, so LogUtil's info and debug lines follow the
        // build type.
        AppConfig.isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Registered here, so AppManager sees every activity created after the application starts.
        AppManager.getInstance().attach(this);
    }
}
