/*
 * Shortcut to the current style, using the application context held by BaseApplication, so
 * BaseApplication.onCreate must have run first.
 */
package com.common.android.library_common.util_common;

import com.common.android.library_common.application.BaseApplication;

public class ConfigUtil {

    /** The style set through StyleManager, or the default style. */
    public static StyleConfig getConfig() {
        return StyleManager.get(BaseApplication.getContext()).getConfig();
    }
}
