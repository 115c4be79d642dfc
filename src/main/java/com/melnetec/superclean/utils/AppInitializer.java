/*
 * Keeps the channel and a once-only flag in statics, while consent lives in
 * GlobalConfig.privacyAgreed. Consent must be set through initCommon or setPrivacyAgreed before
 * initSdk, or the ad SDK is not started. A refused call leaves sdkInitialized false, so a later
 * call after consent still starts the SDK.
 */
package com.melnetec.superclean.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_common.LogUtil;
import com.melnetec.superclean.application.SuperCleanApplication;

/** SDK setup. Only the channel and the consent state are set up before privacy consent. */
public class AppInitializer {

    private static String channel = "default";
    private static boolean sdkInitialized;

    /** Every process: the channel only. */
    public static void preInit(Context context, String channel, boolean agreed) {
        initChannel(context, channel);
        LogUtil.log("preInit channel=" + AppInitializer.channel + " agreed=" + agreed);
    }

    /** Main process: channel and the stored consent state. */
    public static void initCommon(String channel, boolean agreed) {
        setPrivacyAgreed(channel, agreed);
    }

    /** Main process, consent stored at launch. */
    public static void initAfterAgree(Context context, String channel) {
        initSdk(context, channel);
    }

    public static void initChannel(Context context, String channel) {
        // A null or empty channel keeps the previous value, so the channel is never empty and
        // starts as "default".
        if (!TextUtils.isEmpty(channel)) {
            AppInitializer.channel = channel;
        }
    }

    /** Starts the ad SDK once, and only after consent. */
    public static void initSdk(Context context, String channel) {
        if (!GlobalConfig.privacyAgreed || sdkInitialized) {
            return;
        }
        initChannel(context, channel);
        // Set before the SDK starts, so any repeat call returns early.
        sdkInitialized = true;
        SuperCleanApplication.getInstance().initAdSdk(AppInitializer.channel);
    }

    public static void setPrivacyAgreed(String channel, boolean agreed) {
        initChannel(null, channel);
        GlobalConfig.privacyAgreed = agreed;
    }
}
