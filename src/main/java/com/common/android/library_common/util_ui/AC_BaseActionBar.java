package com.common.android.library_common.util_ui;

/**
 * Base of the screens that lay out their own toolbar.
 */
public class AC_BaseActionBar extends AC_Base {
}
