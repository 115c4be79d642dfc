// Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata): init is only logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = true;

    public static void init(Context context, String appId, String channel) {
        if (LOG_ON) {
            Log.i("TCAgent", "init appId=" + appId + " channel=" + channel);
        }
    }
}
