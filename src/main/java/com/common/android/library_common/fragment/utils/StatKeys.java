/*
 * Names of the stored values behind the daily usage statistics: the last upload time, and today's
 * count, first, last and total time.
 */
package com.common.android.library_common.fragment.utils;

/**
 * Preference keys of the daily usage statistics.
 */
public class StatKeys {
    public static final String LAST_UPLOAD_TIME = "stat_last_upload_time";
    public static final String TODAY_COUNT = "stat_today_count";
    public static final String TODAY_FIRST_TIME = "stat_today_first_time";
    public static final String TODAY_LAST_TIME = "stat_today_last_time";
    public static final String TODAY_TOTAL_TIME = "stat_today_total_time";
}
