/*
 * Three independent tap throttles sharing one lock and one interval; a call that passes records
 * the time, and a refused call does not.
 */
package com.common.android.library_common.util_common;

import android.os.SystemClock;

/**
 * Guards against repeated taps: each check answers false when it passed less than INTERVAL_MS
 * ago. The three checks keep separate times.
 */
public class ClickUtil {

    private static final long INTERVAL_MS = 500;

    /**
     * Starting at -INTERVAL_MS lets the first call pass even at elapsedRealtime 0, since 0 -
     * (-500) is not below 500.
     */
    private static final long[] lastPass = {-INTERVAL_MS, -INTERVAL_MS, -INTERVAL_MS};

    public static boolean canClick() {
        return pass(0);
    }

    public static boolean canClickAgain() {
        return pass(1);
    }

    public static boolean isNotFastClick() {
        return pass(2);
    }

    private static synchronized boolean pass(int slot) {
        // Time since boot, so changing the wall clock cannot block or free taps; for example, a
        // pass at 1000 refuses calls up to 1499 and lets 1500 through.
        long now = SystemClock.elapsedRealtime();
        // a clock behind the last pass (a new process clock) counts as a fresh start
        if (now >= lastPass[slot] && now - lastPass[slot] < INTERVAL_MS) {
            return false;
        }
        lastPass[slot] = now;
        return true;
    }
}
