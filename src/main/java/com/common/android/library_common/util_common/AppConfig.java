package com.common.android.library_common.util_common;

/**
 * Build-level settings of the app.
 */
public class AppConfig {
    /** True in a debuggable build; set by BaseApplication. */
    public static boolean isDebug;
}
