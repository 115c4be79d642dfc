// Stand-in for the QB report SDK's install attribution (com.qb.report.qb). No attribution source is
// reachable here, so a user is never attributed as free: with attribution off the answer comes at
// once, with it on the wait runs out after timeoutMs and the timeout strategy answers.
package com.qb.report.qb;

import android.os.Handler;
import android.os.Looper;

public class AttributionManager {
    private static final AttributionManager INSTANCE = new AttributionManager();

    public static AttributionManager getInstance() {
        return INSTANCE;
    }

    public void setOnAttributeListener(boolean open, long timeoutMs, OnAttributeListener listener) {
        if (!open) {
            listener.onResult(false, false);
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onResult(false, true), Math.max(0, timeoutMs));
    }
}
