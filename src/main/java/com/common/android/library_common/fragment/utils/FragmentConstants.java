/*
 * Preference key names for fragments; only the key text lives here.
 */
package com.common.android.library_common.fragment.utils;

public class FragmentConstants {
    /** Boolean preference: true until the home screen has been entered once. */
    public static final String KEY_FIRST_ENTER = "key_first_enter";
}
