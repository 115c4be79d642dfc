package com.common.android.library_common.fragment.utils;

/**
 * Preference files and keys shared by the app.
 */
public class AppConstants {
    /** "sugarBean" key: whether the user became VIP in this process. */
    public static final String IS_NEW_VIP1 = "is_new_vip1";
    /** Preferences file of the app-level settings such as AD_CONFIG. */
    public static final String SUGAR_APP = "sugarApp";
    /** SUGAR_APP key: the ad configuration as JSON. */
    public static final String AD_CONFIG = "ad_config";

    /** Called once by the application at start; all values here are compile-time constants. */
    public static void init() {
    }
}
