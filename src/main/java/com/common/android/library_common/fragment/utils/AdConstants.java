/*
 * Holds the native slot id; AdPositions.ABOUT_US has the same value.
 */
package com.common.android.library_common.fragment.utils;

public class AdConstants {
    /** Native (feed) slot under the junk list. */
    public static final String CLEAN_RUBBISH_LIST_AD_ID = "l305";
}
