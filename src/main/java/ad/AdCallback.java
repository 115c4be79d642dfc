/*
 * Overridable no-op hooks; a subclass overrides only the events it needs.
 */
package ad;

/** Interstitial ad callback of AdLoader.showAd: shown, then dismissed (also when none could be shown). */
public class AdCallback {
    public void onAdShow() {
    }

    public void onAdDismiss() {
    }
}
