/*
 * Sends app events to QBReporter with a server-adjusted timestamp, and every send depends on a
 * static started flag. onEvent, report and the named reports all go through trace, which logs and
 * drops events until start() has run, then adds a "time" value and forwards. setServerTime stores
 * a clock offset that serverTime adds to the local clock, so it shapes both event times and the
 * day reportFirstOpen compares. The activation and first-open guards are stored through SpHelper,
 * so they survive restarts.
 */
package com.melnetec.superclean.utils;

import android.os.Build;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.qb.report.QBReporter;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's own event reporting, through QBReporter. Nothing is sent before start() (called once
 * privacy consent exists); event times follow the server clock once setServerTime was called.
 */
public class EventReporter {

    /**
     * Preference flag written after the activation event is sent; nothing here clears it.
     */
    private static final String KEY_ACTIVATION_REPORTED = "report_activation_done";
    /**
     * Holds the last server day, in DATE_PATTERN form, for which a first_open event was sent.
     */
    private static final String KEY_FIRST_OPEN_DAY = "report_first_open_day";

    /**
     * Static, so it resets when the process restarts, and start() must run again in each process
     * before anything is sent.
     */
    private static boolean started;
    /**
     * Server time minus local time in milliseconds; it is 0 until setServerTime, so event times
     * follow the device clock until then.
     */
    private static long serverTimeOffset;

    public static void start() {
        started = true;
    }

    public static void setServerTime(long serverTime) {
        // Server time 1,000,500 with local time 1,000,000 gives +500, which is added to every
        // later serverTime() result.
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }

    public static void onEvent(String name) {
        trace(name, new HashMap<>());
    }

    public static void report(String name, HashMap<String, Object> params) {
        // Values are flattened with String.valueOf, so a null value is sent as "null".
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        trace(name, values);
    }

    public static void reportUserInfo() {
        onEvent("user_info");
    }

    public static void reportDeviceInfo() {
        HashMap<String, String> values = new HashMap<>();
        values.put("brand", Build.BRAND);
        values.put("model", Build.MODEL);
        values.put("os_version", Build.VERSION.RELEASE);
        values.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        trace("device_info", values);
    }

    /** Once per install. */
    public static void reportActivation() {
        SpHelper sp = new SpHelper(BaseApplication.getContext());
        // The flag is written only after a send made while started, so a call before start() does
        // not use up the one-time activation.
        if (started && !sp.getBoolean(KEY_ACTIVATION_REPORTED, false)) {
            onEvent("activation");
            sp.put(KEY_ACTIVATION_REPORTED, true);
        }
    }

    public static void reportLaunch() {
        onEvent("launch");
    }

    /** First open of each (server) day. */
    public static void reportFirstOpen() {
        SpHelper sp = new SpHelper(BaseApplication.getContext());
        // The day comes from the server-adjusted clock, formatted in the default time zone.
        String today = DateUtil.formatDate(new Date(serverTime()));
        // With no stored day the default cannot equal a formatted date, so the first call after
        // install reports.
        if (started && !today.equals(sp.getString(KEY_FIRST_OPEN_DAY, ""))) {
            onEvent("first_open");
            sp.put(KEY_FIRST_OPEN_DAY, today);
        }
    }

    private static long serverTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    private static void trace(String name, HashMap<String, String> values) {
        if (!started) {
            LogUtil.log("report skipped before consent: " + name);
            return;
        }
        // The key is always "time", so a caller's own "time" parameter is replaced by the
        // server-adjusted time.
        values.put("time", String.valueOf(serverTime()));
        LogUtil.log("report: " + name + " " + values);
        QBReporter.onTrace(name, values);
    }
}
