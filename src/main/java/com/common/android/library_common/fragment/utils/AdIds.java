/*
 * Constant holder for a single interstitial slot id.
 */
package com.common.android.library_common.fragment.utils;

public class AdIds {
    /** Interstitial slot shown after a clean. */
    public static final String CLEAN_INTER_AD = "t201";
}
