/*
 * Produces figures for display: random values within fixed ranges, drawn from one shared Random,
 * plus a measured download rate. getCurrentSpeed keeps the last byte count, time and speed in
 * static fields, so its readings depend on how often anything in the app polls it.
 */
package com.melnetec.superclean.utils;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Random;

/** Display figures for the battery, speed-up and cooling cards. */
public class NetSpeedUtil {

    private static final Random RANDOM = new Random();
    private static long lastBytes = -1;
    private static long lastTime;
    private static float lastSpeed;

    /** Apps counted as draining the battery: about one in eight installed apps, 1..appCount. */
    public static int getPowerAppNum(int appCount) {
        if (appCount <= 0) {
            return 0;
        }
        // With 40 apps this gives 1 + 5 + 0..2, so 6 to 8; the min cap means a single app gives 1.
        return Math.min(appCount, 1 + appCount / 8 + RANDOM.nextInt(3));
    }

    /** Speed-up percent, 20..40. */
    public static int getNetSpeedUpPercent() {
        // nextInt(21) returns 0 to 20, so the result is 20 to 40 inclusive.
        return 20 + RANDOM.nextInt(21);
    }

    /** CPU temperature used when the sensor reading is outside 25..48 ℃: 32..40. */
    public static int getFallbackTemperature() {
        return 32 + RANDOM.nextInt(9);
    }

    /** Battery time the power saving gained, e.g. "35分钟". */
    public static String getSavedTime() {
        return (20 + RANDOM.nextInt(41)) + "分钟";
    }

    /** Download speed in Mbps since the previous call (0 on the first call or without traffic stats). */
    public static synchronized float getCurrentSpeed() {
        long bytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        // Within 500 ms of the last sample the previous speed is returned, so rapid polling never
        // divides by a tiny interval.
        if (bytes < 0 || (lastBytes >= 0 && now - lastTime < 500)) {
            return bytes < 0 ? 0f : lastSpeed;
        }
        if (lastBytes >= 0) {
            // Bytes times 8 gives bits, and dividing by 1000 and by the milliseconds gives Mbps:
            // 1,250,000 bytes over 1000 ms is 10 Mbps.
            lastSpeed = (bytes - lastBytes) * 8f / 1000f / (now - lastTime);
        }
        // The first call only stores a baseline and returns the initial speed of 0.
        lastBytes = bytes;
        lastTime = now;
        return lastSpeed;
    }
}
