/*
 * Extends the application class to track the current activity and to relaunch LaunchActivity on a
 * hot start. A hot start is a return to the foreground after the app has been in the background
 * longer than a delay read from the stored ad config, 15 seconds by default. One lifecycle
 * callback object keeps a count of started activities and the time the app was last left. The
 * first start after the count reaches zero compares the current time against that stored time.
 */
package com.melnetec.superclean.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util_common.SpHelper;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.melnetec.superclean.activity.LaunchActivity;
import com.melnetec.superclean.activity.box.DetailActivity;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.ad.BN_AdConfig;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.google.gson.Gson;

import java.util.List;

public class App extends SuperCleanApplication {

    public static boolean isInitialized = false;

    protected List<BN_AppInfo> appInfos;

    public Activity currentActivity;
    /**
     * Activities derived from BaseActivity go to this static field; all other activities go to the
     * instance field above.
     */
    public static Activity currentBaseActivity;
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SpHelper spUtil = new SpHelper(getContext(), "sugarBean");
        // Written as false on every process start, before any activity callback runs.
        spUtil.put(AppConstants.IS_NEW_VIP1, false);
        registerActivityCallbacks();
    }

    private static final int hotStartIntervalSeconds = 60;

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Started minus stopped activities; zero means no activity of this app is started.
            private int startedCount = 0;
            // Stays zero until the first qualifying stop, which keeps a cold start from counting
            // as a hot start.
            private long lastStopTime = 0;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (activity instanceof BaseActivity) {
                    currentBaseActivity = activity;
                } else {
                    currentActivity = activity;
                }


                // Post-increment: the test sees the old count, so only the step from zero to one
                // enters this block.
                if (startedCount++ == 0) {
// Onapp foreground
                    SpHelper spUtil = new SpHelper(getContext(), AppConstants.SUGAR_APP);
                    Gson gson = new Gson();
                    String adConfigJson = spUtil.getString(AppConstants.AD_CONFIG, "");
                    int delaySecond = 15;
                    // Nothing stores an ad config yet; without one the 15-second default applies.
                    if (!TextUtils.isEmpty(adConfigJson)) {
                        BN_AdConfig adConfig = gson.fromJson(adConfigJson, BN_AdConfig.class);
                        BN_AdConfig.ParamsBean paramsBean = adConfig.getParams();
                        try {
                            // The parsed value is discarded; the call makes a non-numeric time
                            // field throw, which leaves delaySecond at 15. Example: a time_1 of
                            // "30" gives 30.
                            Integer.parseInt(paramsBean.getF1().getTime());
                            delaySecond = Integer.parseInt(paramsBean.getF1().getTime_1());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                        // Applies to AC_ContainFGBase activities other than DetailActivity and
                        // LaunchActivity, or to MainActivity while the clean service is enabled.
                        if ((!(activity instanceof DetailActivity) && !(activity instanceof LaunchActivity) && activity instanceof AC_ContainFGBase) || (activity instanceof MainActivity && CleanManager.getInstance().isServiceEnabled())) {
                            long currentTime = System.currentTimeMillis();
                            // Example: delaySecond 15 gives 15000 ms; returning 20 s after the
                            // last stop relaunches LaunchActivity, and returning after 10 s does
                            // not.
                            if (lastStopTime > 0 && (currentTime - lastStopTime) > (delaySecond * 1000)) {
                                Log.i("DelayLoadAdTag", "hot start");
                                Intent newAppIntent = new Intent(activity, LaunchActivity.class);
                                newAppIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                newAppIntent.putExtra("extra_launch_flag", true);
                                activity.startActivity(newAppIntent);
                            }
                        }
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // The decrement is the first operand, so it runs on every stop whatever the
                // activity type. lastStopTime is set when the last qualifying activity stops, or
                // whenever MainActivity stops with the service enabled, even while other
                // activities are still started.
                if ((--startedCount == 0 && !(activity instanceof DetailActivity) && !(activity instanceof LaunchActivity) && activity instanceof AC_ContainFGBase) || (activity instanceof MainActivity && CleanManager.getInstance().isServiceEnabled())) {
                    lastStopTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }


    public List<BN_AppInfo> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<BN_AppInfo> appInfos) {
        this.appInfos = appInfos;
    }


}
