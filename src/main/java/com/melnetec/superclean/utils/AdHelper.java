/*
 * Wraps AdLoader's single instance for pages. Native ads fill a map of containers by slot, and an
 * interstitial can finish its page once dismissed, which AdLoader also reports when the ad fails.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import ad.AdCallback;

/** Page-level ad helpers over AdLoader. */
public class AdHelper {

    /** Extra options for the ad SDK config (a_2.a_3.m); the app sets none. */
    public static Map<String, String> getAdOption() {
        return new HashMap<>();
    }

    /** Shows a native ad in each container, keyed by its slot. */
    public static void loadAds(Activity activity, HashMap<String, ViewGroup> containers, int flags) {
        // Each container loads on its own, so a failed slot hides only its container.
        for (Map.Entry<String, ViewGroup> entry : containers.entrySet()) {
            AdLoader.getInstance().showNativeAd(entry.getValue(), entry.getKey(), null);
        }
    }

    /** Shows the interstitial slot in a page scene; with finishAfter the activity finishes once the ad is over. */
    public static void showInterstitialAd(Activity activity, String slot, String scene, boolean finishAfter) {
        Log.i("AdHelper", "interstitial " + slot + " scene " + scene);
        AdLoader.getInstance().showAd(activity, slot, new AdCallback() {
            @Override
            public void onAdDismiss() {
                // AdLoader reports an error as a dismiss too, so a page asking to finish still
                // finishes when no ad shows.
                if (finishAfter) {
                    activity.finish();
                }
            }
        });
    }

    /** The interstitial shown when a page is left. */
    public static void showExitAd(Activity activity, String slot, boolean finishAfter) {
        showInterstitialAd(activity, slot, "exit", finishAfter);
    }
}
