// Stand-in for the QB ad SDK entry (com.qb.adsdk, obfuscated k_2): init succeeds when the config
// names an app id, a native ad is a plain placeholder reading 广告, an interstitial reports shown, then closed.
package com.qb.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import adcallback.InterstitialCallback;
import adlistener.NativeAdLoadListener;

public class k_2 {
    private static final String TAG = "QbAdSdk";
    private static final k_2 INSTANCE = new k_2();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    /** Init callback. */
    public interface t_2 {
        void onFailure();

        void onSuccess();
    }

    /** A loaded native express ad; a(container) renders it into the container. */
    public static class v_2 {
        private final String slot;
        private final float widthDp;

        v_2(String slot, float widthDp) {
            this.slot = slot;
            this.widthDp = widthDp;
        }

        public void a(ViewGroup container) {
            TextView view = new TextView(container.getContext());
            view.setText("广告");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xFF999999);
            view.setBackgroundColor(0xFFF2F2F2);
            view.setContentDescription(slot);
            float density = container.getResources().getDisplayMetrics().density;
            view.setMinHeight(Math.round(60 * density));
            int width = widthDp > 0 ? Math.round(widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT;
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public static k_2 D() {
        return INSTANCE;
    }

    /** Init: succeeds when the config has an app id. */
    public void L(Context context, a_2 config, t_2 callback) {
        ready = config != null && !TextUtils.isEmpty(config.appId);
        Log.i(TAG, "init " + config + " -> " + ready);
        main.post(ready ? callback::onSuccess : callback::onFailure);
    }

    /** Whether init succeeded. */
    public boolean S() {
        return ready;
    }

    /** Loads count native ads for slot, widthDp wide. */
    public void c0(Context context, String slot, float widthDp, int count, NativeAdLoadListener listener) {
        main.post(() -> {
            if (!ready) {
                listener.onError("ad sdk not initialised");
                return;
            }
            List<v_2> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new v_2(slot, widthDp));
            }
            listener.onLoaded(ads);
        });
    }

    /** Shows the interstitial for slot (AdManager.showInterstitial in other callers). */
    public void showInterstitial(Context context, String slot, boolean flag, InterstitialCallback callback) {
        main.post(() -> {
            if (!ready) {
                callback.onError(slot, -1, "ad sdk not initialised");
                return;
            }
            callback.onAdShow(slot);
            callback.onAdClosed(slot);
        });
    }

    /** Exit-time release: drops ad callbacks still pending (activity: the one leaving, null for all). */
    public void D0(Context activity) {
        main.removeCallbacksAndMessages(null);
    }
}
