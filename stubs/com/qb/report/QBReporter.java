// Stand-in for the QB report SDK's reporter (com.qb.report): reports are written to the log.
package com.qb.report;

import android.os.Build;
import android.util.Log;

import java.util.Map;

public class QBReporter {
    private static final String TAG = "QBReporter";

    public static void updateDeviceInfo() {
        Log.i(TAG, "device " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT
                + " qid " + DeviceConfigure.getQID());
    }

    public static void onTrace(String event, Map<String, String> params) {
        Log.i(TAG, "trace " + event + " " + params);
    }
}
