/*
 * Mutable statics with no locking or persistence; they start false or null and reset with the
 * process.
 */
package com.common.android.library_common.util_common;

/**
 * Values shared by all screens while the app runs.
 */
public class GlobalConfig {
    /** Whether the user accepted the privacy policy. */
    public static boolean privacyAgreed;
    /** Contact addresses from the remote app config. */
    public static String email;
    public static String customerService;
    /** The UI style in force, see ConfigUtil.getConfig(). */
    public static StyleConfig config;
}
