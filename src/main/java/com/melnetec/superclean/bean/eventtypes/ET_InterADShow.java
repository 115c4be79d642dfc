/*
 * Immutable event naming an interstitial slot. A receiver must check for the error suffix to tell
 * a failed load from a loaded one.
 */
package com.melnetec.superclean.bean.eventtypes;

/** Sticky event: the interstitial slot is loaded (adId = slot) or failed (adId = slot + "AD_LOAD_ERROR"). */
public class ET_InterADShow {
    private final String adId;

    public ET_InterADShow(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
