/*
 * No-op hooks, so a subclass overrides only the events it needs; the slot argument tells which
 * placement fired.
 */
package adcallback;

/** Callback of the ad SDK's interstitial (k_2.showInterstitial); each call names the slot. */
public class InterstitialCallback {
    public void onAdShow(String slot) {
    }

    public void onAdClosed(String slot) {
    }

    public void onError(String slot, int code, String message) {
    }
}
