/*
 * Gives subclasses the activity itself both as activity and as requestTag, so each screen instance
 * tags its own requests.
 */
package com.common.android.library_common.util_ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base of the library. It does not register on EventBus; subclasses that subscribe do.
 */
public class AC_Base extends AppCompatActivity {

    protected final AppCompatActivity activity = this;

    /** Tag of the server requests this screen makes (the screen itself). */
    protected final Object requestTag = this;
}
