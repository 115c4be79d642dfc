/*
 * A subclass must handle onLoaded with the loaded ads; onError is optional and ignored by default.
 */
package adlistener;

import com.qb.adsdk.k_2;

import java.util.List;

/** Load callback of the ad SDK's native ads (k_2.c0). */
public abstract class NativeAdLoadListener {
    public void onError(String message) {
    }

    public abstract void onLoaded(List<k_2.v_2> ads);
}
