/*
 * Callback that AC_ContainFGBase calls with each key press before its own handling.
 */
package com.common.android.library_common.util_ui;

import android.view.KeyEvent;

/** Receives the key presses of the hosting AC_ContainFGBase. */
public interface OnKeyDownListener {
    void onKeyDown(int keyCode, KeyEvent event);
}
