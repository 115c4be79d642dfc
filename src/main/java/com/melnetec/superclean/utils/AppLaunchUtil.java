/*
 * Wraps one SpHelper store, with a fresh helper on each call. A record call stamps the current
 * time for a feature, overwrites that feature's last size and adds the size to a running total,
 * which getSavedSpacePercent uses. A boost stores a percent and a time but never touches the
 * total. The scanned junk size is a separate value, overwritten by each scan and each clean.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;
import android.content.Context;

import com.common.android.library_common.util_common.SpHelper;

/**
 * Last clean/boost times and sizes, kept in "sugarBean". A missing value reads 0. The clean
 * screens record a finished job with record*; the 2-minute cool-downs are timed from these.
 */
public class AppLaunchUtil {

    /**
     * These time keys share the clean_time_ prefix with the keys AlertConditionChecker reads
     * directly.
     */
    private static final String KEY_JUNK_CLEAN_TIME = "clean_time_junk";
    private static final String KEY_BOOST_TIME = "clean_time_boost";
    private static final String KEY_APK_CLEAN_TIME = "clean_time_apk";
    private static final String KEY_BIG_FILE_CLEAN_TIME = "clean_time_big_file";
    private static final String KEY_CLEANED_JUNK_SIZE = "save_cleaned_junk_size";
    private static final String KEY_CLEANED_APK_SIZE = "save_cleaned_apk_size";
    private static final String KEY_CLEANED_BIG_FILE_SIZE = "save_cleaned_big_file_size";
    private static final String KEY_TOTAL_CLEANED_SIZE = "save_total_cleaned_size";
    private static final String KEY_SCANNED_JUNK_SIZE = "save_scanned_junk_size";
    private static final String KEY_BOOSTED_PERCENT = "save_boosted_percent";

    private static SpHelper sp(Context context) {
        return new SpHelper(context);
    }

    // ---- recorded by the clean screens ----

    public static void recordJunkClean(Context context, long cleanedSize) {
        record(context, KEY_JUNK_CLEAN_TIME, KEY_CLEANED_JUNK_SIZE, cleanedSize);
    }

    public static void recordApkClean(Context context, long cleanedSize) {
        record(context, KEY_APK_CLEAN_TIME, KEY_CLEANED_APK_SIZE, cleanedSize);
    }

    public static void recordBigFileClean(Context context, long cleanedSize) {
        record(context, KEY_BIG_FILE_CLEAN_TIME, KEY_CLEANED_BIG_FILE_SIZE, cleanedSize);
    }

    /** percent: share of RAM the boost freed, 0..100. */
    public static void recordBoost(Context context, int percent) {
        SpHelper sp = sp(context);
        // The new time restarts shouldBoost's cool-down, and the percent replaces the previous
        // boost's.
        sp.put(KEY_BOOST_TIME, System.currentTimeMillis());
        sp.put(KEY_BOOSTED_PERCENT, percent);
    }

    /**
     * Example: with a total of 500 bytes, recording 200 stores 200 as the last size and 700 as the
     * total. Recording 0 still stamps the time and restarts that feature's cool-down.
     */
    private static void record(Context context, String timeKey, String sizeKey, long size) {
        SpHelper sp = sp(context);
        sp.put(timeKey, System.currentTimeMillis());
        sp.put(sizeKey, size);
        sp.put(KEY_TOTAL_CLEANED_SIZE, sp.getLong(KEY_TOTAL_CLEANED_SIZE, 0L) + size);
    }

    // ---- times ----

    public static long getLastCleanTime(Context context) {
        return sp(context).getLong(KEY_JUNK_CLEAN_TIME, 0L);
    }

    public static long getLastBoostTime(Context context) {
        return sp(context).getLong(KEY_BOOST_TIME, 0L);
    }

    public static long getApkCleanTime(Context context) {
        return sp(context).getLong(KEY_APK_CLEAN_TIME, 0L);
    }

    public static long getBigFileCleanTime(Context context) {
        return sp(context).getLong(KEY_BIG_FILE_CLEAN_TIME, 0L);
    }

    // ---- sizes ----

    public static long getCleanedJunkSize(Context context) {
        return sp(context).getLong(KEY_CLEANED_JUNK_SIZE, 0L);
    }

    public static long getCleanedApkSize(Context context) {
        return sp(context).getLong(KEY_CLEANED_APK_SIZE, 0L);
    }

    public static long getCleanedBigFileSize(Context context) {
        return sp(context).getLong(KEY_CLEANED_BIG_FILE_SIZE, 0L);
    }

    public static long getTotalCleanedSize(Context context) {
        return sp(context).getLong(KEY_TOTAL_CLEANED_SIZE, 0L);
    }

    /** Cleaned total as a percent of internal storage. */
    public static float getSavedSpacePercent(Context context) {
        long total = VipUtil.getTotalRom();
        // A total of 0 or less gives 0 instead of dividing. Example: 3 000 000 000 bytes cleaned
        // of 60 000 000 000 gives 5.0.
        return total > 0 ? getTotalCleanedSize(context) * 100f / total : 0f;
    }

    public static void saveScannedJunkSize(Context context, long size) {
        // Overwritten by each finished scan and by CleanManager.clean with the junk left; it is
        // not part of the cleaned totals.
        sp(context).put(KEY_SCANNED_JUNK_SIZE, size);
    }

    public static long getScannedJunkSize(Context context) {
        return sp(context).getLong(KEY_SCANNED_JUNK_SIZE, 0L);
    }

    public static int getBoostedPercent(Context context) {
        // Read as an int to match the int that recordBoost stores; nothing recorded reads 0.
        return sp(context).getInt(KEY_BOOSTED_PERCENT, 0);
    }

    /** The time the activity's page opened (now). */
    public static long recordStartTime(Activity activity) {
        // Returns wall-clock milliseconds from System.currentTimeMillis for the caller to keep as
        // the page's start.
        return System.currentTimeMillis();
    }
}
