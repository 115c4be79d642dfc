/*
 * Same value as AdConstants.CLEAN_RUBBISH_LIST_AD_ID, so both pages share one native slot.
 */
package com.common.android.library_common.fragment.utils;

public class AdPositions {
    /** Native (feed) slot on the about-us page. */
    public static final String ABOUT_US = "l305";
}
