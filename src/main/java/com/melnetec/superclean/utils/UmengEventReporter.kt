/*
 * Forwards event names to MobclickAgent, passing the App instance as context, only when
 * isAnalyticsEnabled allows it, and then logs each sent name.
 */
package com.melnetec.superclean.utils

import android.text.TextUtils
import com.common.android.library_common.util_common.LogUtil
import com.common.android.library_common.util_common.AppConfig
import com.melnetec.superclean.application.App
import com.umeng.analytics.MobclickAgent

//友盟事件统计
object UmengEventReporter {

    /**
     * When analytics is disabled, the event is neither sent nor logged.
     */
    fun onEvent(eventName: String) {
        if (!isAnalyticsEnabled()) {
            return
        }
        MobclickAgent.onEvent(App.instance, eventName)
        // The log line comes after the send, so only events that passed the check are logged.
        LogUtil.log("um eventId：" + eventName)
    }

    /**
     * Returns true only when AppConfig.isDebug is set. Non-debug builds always return false, so no
     * events are sent.
     */
    private fun isAnalyticsEnabled(): Boolean {
        if (AppConfig.isDebug) {
            if (!TextUtils.isEmpty("YOUR_UMENG_APPKEY") || !TextUtils.isEmpty("YOUR_UMENG_APPKEY")) {
                return true
            }
            return false
        }

        return false

    }
}
