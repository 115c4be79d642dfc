/*
 * Keeps one AdLoader for the whole app, with a per-slot cache of native ads. preloadAd fills the
 * cache, and showNativeAd takes from it first or else loads an ad, then renders it and shows the
 * container. Interstitial outcomes are mapped onto AdCallback, while preloadInterstitialAd only
 * reports readiness as a sticky event.
 */
package com.melnetec.superclean.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.melnetec.superclean.bean.eventtypes.ET_InterADShow;
import com.qb.adsdk.k_2;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.AdCallback;
import ad.AdListener;
import adcallback.InterstitialCallback;
import adlistener.NativeAdLoadListener;

/** The app's ads over the QB SDK: native slots into containers, interstitials with ready/failed events. */
public class AdLoader {
    private static final String TAG = "AdLoader";
    private static final AdLoader INSTANCE = new AdLoader();
    /**
     * Holds at most one ad per slot. A later preload of the same slot replaces it, and a show
     * removes it, so each ad renders once.
     */
    private final Map<String, k_2.v_2> preloaded = new HashMap<>();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    /** Loads a native ad for slot and keeps it for the next showNativeAd of that slot. */
    public void preloadAd(Activity activity, String slot) {
        // Width 0 makes widthDp fall back to the screen width less margins, since no container is
        // known yet.
        k_2.D().c0(activity, slot, widthDp(activity, 0), 1, new NativeAdLoadListener() {
            @Override
            public void onError(String message) {
                Log.w(TAG, "preload " + slot + ": " + message);
            }

            @Override
            public void onLoaded(List<k_2.v_2> ads) {
                // Only the first ad is kept. Load errors are only logged, and the slot then loads
                // on demand when shown.
                if (!ads.isEmpty()) {
                    preloaded.put(slot, ads.get(0));
                }
            }
        });
    }

    /** Posts the sticky ET_InterADShow: slot when its interstitial can be shown, slot + "AD_LOAD_ERROR" when not. */
    public void preloadInterstitialAd(Activity activity, String slot) {
        boolean loaded = k_2.D().S();
        Log.i(TAG, "interstitial " + slot + (loaded ? " loaded" : " failed"));
        // Sticky, so a subscriber registering after this call still receives the latest value. The
        // failure text is the slot with AD_LOAD_ERROR appended.
        EventBus.getDefault().postSticky(new ET_InterADShow(loaded ? slot : slot + "AD_LOAD_ERROR"));
    }

    /** Shows the interstitial for slot; callback (may be null) hears onAdShow, then onAdDismiss. */
    public void showAd(Activity activity, String slot, AdCallback callback) {
        // A default AdCallback stands in for null, so the SDK callbacks below need no null checks.
        AdCallback target = callback != null ? callback : new AdCallback();
        k_2.D().showInterstitial(activity, slot, true, new InterstitialCallback() {
            @Override
            public void onAdShow(String s) {
                target.onAdShow();
            }

            @Override
            public void onAdClosed(String s) {
                target.onAdDismiss();
            }

            @Override
            public void onError(String s, int code, String message) {
                Log.w(TAG, "interstitial " + s + ": " + message);
                // Reported as a dismiss, so callers waiting on onAdDismiss carry on when the ad
                // fails.
                target.onAdDismiss();
            }
        });
    }

    /** Puts a native ad for slot into container (shown, or gone on failure): the preloaded one, else a new load. */
    public void showNativeAd(ViewGroup container, String slot, AdListener listener) {
        AdListener target = listener != null ? listener : new AdListener();
        k_2.v_2 ad = preloaded.remove(slot);
        if (ad != null) {
            render(ad, container, target);
            return;
        }
        Context context = container.getContext();
        k_2.D().c0(context, slot, widthDp(context, container.getWidth()), 1, new NativeAdLoadListener() {
            @Override
            public void onError(String message) {
                container.setVisibility(View.GONE);
                target.onLoadError(slot, -1, message);
            }

            @Override
            public void onLoaded(List<k_2.v_2> ads) {
                // An empty result is handled like a load error: the container is hidden and the
                // listener gets code -1.
                if (ads.isEmpty()) {
                    onError("no ad");
                } else {
                    render(ads.get(0), container, target);
                }
            }
        });
    }

    private static void render(k_2.v_2 ad, ViewGroup container, AdListener listener) {
        ad.a(container);
        container.setVisibility(View.VISIBLE);
        listener.onAdShow();
    }

    // the container's width, or the screen less 15 dp margins when it is not laid out yet
    private static float widthDp(Context context, int containerPx) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a container not yet laid out (width 0) on a 1080 px screen at density 3 gives
        // 1080 − 90 = 990 px, or 330 dp. A 600 px container at density 2 gives 300 dp.
        int px = containerPx > 0 ? containerPx : metrics.widthPixels - Math.round(30 * metrics.density);
        return px / metrics.density;
    }
}
