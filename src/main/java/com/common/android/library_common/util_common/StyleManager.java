/*
 * Keeps one StyleManager per application context: get returns the shared instance, but replaces
 * it, and drops any config set on it, when called with a different application context. getConfig
 * builds a default config on first use.
 */
package com.common.android.library_common.util_common;

import android.content.Context;

/**
 * Holds the StyleConfig of the running application.
 */
public class StyleManager {

    private static StyleManager instance;

    private final Context context;
    private StyleConfig config;

    private StyleManager(Context context) {
        this.context = context;
    }

    public static synchronized StyleManager get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new StyleManager(app);
        }
        return instance;
    }

    public void setConfig(StyleConfig config) {
        this.config = config;
    }

    public StyleConfig getConfig() {
        // A null config is rebuilt here from the default builder, and that includes a config
        // cleared by setConfig(null).
        if (config == null) {
            config = new StyleConfig.Builder(context).build();
        }
        return config;
    }
}
