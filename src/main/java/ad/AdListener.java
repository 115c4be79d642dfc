/*
 * No-op hooks for a native ad's load error, show, show error and dismiss; a subclass overrides
 * only those it needs, and dismiss hands back the SDK's response object.
 */
package ad;

import com.qb.adsdk.callback.AdNativeExpressResponse;

/** Native ad callback of AdLoader.showNativeAd. */
public class AdListener {
    public void onLoadError(String slot, int code, String message) {
    }

    public void onAdShow() {
    }

    public void onAdShowError(int code, String message) {
    }

    public void onAdDismiss(AdNativeExpressResponse response) {
    }
}
