/*
 * Decides whether each feature may run again by comparing now with its last stored run time.
 * Clean, boost, APK and big-file times come from AppLaunchUtil; battery, cooling, net speed and
 * red packet times are read here by their own keys.
 */
package com.melnetec.superclean.utils;

import android.content.Context;

import com.common.android.library_common.util_common.SpHelper;

/**
 * A feature is due again once its 2-minute cool-down, counted from its last stored run, has
 * passed. Never run (time 0) counts as due.
 */
public class AlertConditionChecker {

    private static final long COOL_DOWN_MS = 120000L;

    private static boolean due(long lastTime) {
        // Strictly greater: a run at t becomes due at t + 120001 ms, not at t + 120000. A stored
        // time ahead of the clock keeps the feature not due.
        return System.currentTimeMillis() - lastTime > COOL_DOWN_MS;
    }

    private static boolean due(Context context, String timeKey) {
        return due(new SpHelper(context).getLong(timeKey, 0L));
    }

    public static boolean shouldClean(Context context) {
        return due(AppLaunchUtil.getLastCleanTime(context));
    }

    public static boolean shouldBoost(Context context) {
        return due(AppLaunchUtil.getLastBoostTime(context));
    }

    public static boolean canShowApkClean(Context context) {
        return due(AppLaunchUtil.getApkCleanTime(context));
    }

    public static boolean canShowBigFileClean(Context context) {
        return due(AppLaunchUtil.getBigFileCleanTime(context));
    }

    public static boolean needBatteryClean(Context context) {
        return due(context, "clean_time_battery");
    }

    public static boolean needCooling(Context context) {
        return due(context, "clean_time_temperature");
    }

    public static boolean needNetSpeedUp(Context context) {
        return due(context, "clean_time_net_speed");
    }

    public static boolean needRedPacket(Context context) {
        return due(context, "clean_time_red_packet");
    }
}
