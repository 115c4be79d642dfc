/*
 * Singleton fed by activity lifecycle callbacks: created activities are added and destroyed ones
 * removed, so the list holds the live ones in creation order. exitApp finishes them all. attach
 * must run before the first activity is created, or that activity is missed.
 */
package com.common.android.library_common.util_common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, so the app can close them all at once.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager INSTANCE = new AppManager();

    /**
     * Not synchronized; the lifecycle callbacks arrive on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Starts tracking the activities of this application (called by BaseApplication). */
    public void attach(Application application) {
        // Clears entries left over if attach runs again in the same process.
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Finishes every activity (the callers all exit to the background). */
    public void exitApp(boolean isBackground) {
        // Iterates over a copy, so changes to the list while finishing cannot break the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // Skips activities that are already finishing, so none gets a second finish call.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once, so the later destroy callbacks of the finished activities find nothing
        // to remove.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
