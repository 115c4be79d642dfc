package com.melnetec.superclean.application;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.AppInfoUtil;
import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.utils.AdHelper;
import com.melnetec.superclean.utils.AppInitializer;
import com.melnetec.superclean.utils.EventReporter;
import com.melnetec.superclean.utils.ProcessUtil;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.VipUtil;
import com.qb.adsdk.k_2;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.commonsdk.utils.UMUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Application base for the process. It holds the static instance, reads the channel and stored
 * privacy consent, and splits startup work by process.
 */
public class SuperCleanApplication extends BaseApplication implements AudioManager.OnAudioFocusChangeListener {

    // 全局 Application 实例
    private static SuperCleanApplication instance;

    private static final String LOG_TAG = "BtApplication";

    private SpHelper sugarBean;

    private String channel;

    /**
     * =======================================================
     * 【方法：stopFinalizerWatchdog】
     * --------------------------------------------------------
     * 作用：
     *   停止 FinalizerWatchdogDaemon（终结器看门狗线程）。
     *
     * 注意：
     *   - 仅在 OPPO 且系统版本 < Android 7.0 时执行
     *   - 通过反射操作系统内部类 Daemons$FinalizerWatchdogDaemon
     * =======================================================
     */
    private void stopFinalizerWatchdog() {
        if (Build.BRAND.equalsIgnoreCase("oppo") && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                // Any reflection failure, such as a class or member absent on a given build, lands
                // in the catch and leaves the watchdog running.
                Class aClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

                // 获取其父类的 stop() 方法
                final Method stop = aClass.getSuperclass().getDeclaredMethod("stop");
                stop.setAccessible(true); // 取消访问控制

                // 获取 FinalizerWatchdogDaemon 单例对象
                final Field field = aClass.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                final Object o = field.get(null);   // 静态字段无需传入实例,所以第一个参数传 null

                // 调用 stop() 停止守护线程
                stop.invoke(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * =======================================================
     * 【方法：logBaseInfo】
     * --------------------------------------------------------
     * 作用：
     *   打印 App 的配置信息。
     * 包含：
     *   - 版本信息
     *   - QB / 友盟 / Bugly 等 SDK ID
     *   - 协议链接
     * =======================================================
     */
    private void logBaseInfo() {
        String TAG = "BaseInfo";
// 各 SDK 配置检查打印
        LogUtil.debug(TAG, "VERSION_NAME:2.5.0");
        LogUtil.debug(TAG, "VERSION_CODE:250");
        LogUtil.debug(TAG, "QB_APP_ID:YOUR_QB_APP_ID");
        LogUtil.debug(TAG, "UMENG_KEY:YOUR_UMENG_KEY");
        LogUtil.debug(TAG, "BUGLY_ID:YOUR_BUGLY_ID");
        LogUtil.debug(TAG, "BUGLY_APP_KEY:YOUR_BUGLY_APP_KEY");
        LogUtil.debug(TAG, "TRACKING_KEY:");
        LogUtil.debug(TAG, "TA_APP_ID:");
        LogUtil.debug(TAG, "ADSDK_VERSION:3.6.2");
        LogUtil.debug(TAG, "REPORT_SDK_VERSION:2.2.1");
        LogUtil.debug(TAG, "SDK_QB_ADAPTER_VERSION:2.2.4");
        LogUtil.debug(TAG, "WX_APP_ID:");
        LogUtil.debug(TAG, "USER_AGREEMENT_URL:https://www.vendor.example/protocol/app/user.html");
        LogUtil.debug(TAG, "PRIVACY_AGREEMENT_URL:https://www.vendor.example/protocol/app/privacy.html");
        LogUtil.debug(TAG, "PAY_PRIVACY_URL:https://www.vendor.example/protocol/app/privacy_zzfwgm.html");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so the watchdog is stopped ahead of all other startup code.
        super.attachBaseContext(base);
// Disable FinalizerWatchdog (special treatment for OPPO)
        stopFinalizerWatchdog();
    }

    /**
     * =======================================================
     * 【方法：initAdSdk】
     * --------------------------------------------------------
     * 作用：
     *   初始化 QB 广告 SDK。
     * @param channel 渠道标识
     * =======================================================
     */
    public void initAdSdk(String channel) {
         // Success and failure are only logged. Nothing here retries or stores the outcome.
         k_2.D().L(this, new com.qb.adsdk.a_2.a_3()
                 .a("YOUR_QB_APP_ID")
                 .l("com.example.cleaner")
                 .e(channel)
                 .k(4)
                 .c("2.5.0")
                 .m(AdHelper.getAdOption())
                 .j(false)
                 .g(AppInfoUtil.getDeviceId(BaseApplication.getContext()))
                 .n("")
                 .f(false)
                 .d(), new k_2.t_2() {
             @Override
             public void onFailure() {
                 LogUtil.log("初始化失败");
             }

             @Override
             public void onSuccess() {
                 LogUtil.log("初始化成功 " + k_2.D().S());
             }
         });
    }

    //<editor-fold desc="方法：initTalkingData()">
    /**
     * =======================================================
     * 【方法：initTalkingData】
     * --------------------------------------------------------
     * 功能：
     *     初始化 TalkingData 数据统计 SDK，AppID 为空时跳过初始化。
     *
     * 【关键 API 说明】
     * - TCAgent.init()：
     *     初始化 SDK 并绑定渠道号。
     * - StatisticsUtil.onEvent("initTalkingData")：
     *     埋点统计 SDK 初始化事件。
     * =======================================================
     */
    //</editor-fold>
    public void initTalkingData() {
        if (!TextUtils.isEmpty("")) {
// Initialize TalkingData
            TCAgent.LOG_ON = false;
            TCAgent.init(this, "", channel);
            StatisticsUtil.onEvent("initTalkingData");
        }
    }

    //<editor-fold desc="生命周期方法：onCreate()">
    /**
     * =======================================================
     * 【生命周期方法：onCreate】
     * --------------------------------------------------------
     * 功能：
     *     APP 启动时的入口回调方法，负责完成全局初始化工作。
     *
     * 【执行流程】
     * 1. 保存全局 Application 实例；
     * 2. 获取当前进程名；
     * 3. 获取渠道标识；
     * 4. 读取隐私协议是否已同意；
     * 5. 主进程或 channel 进程执行 AppInitializer.preInit()；
     * 6. 仅主进程执行以下操作：
     *      - AppInitializer.initCommon()；
     *      - 已同意隐私协议时执行 AppInitializer.initAfterAgree() 与 EventReporter.start()；
     *      - 启动后台线程执行初始化；
     *      - 清除服务器时间戳；
     *      - 初始化 AppConstants、VipUtil；
     *      - 打印基础信息日志。
     * =======================================================
     */
    //</editor-fold>
    @Override
    public void onCreate() {
        super.onCreate();
// Singleton initialization
        instance = this;
        // May be null. The null check below treats that case as not the channel process.
        String processName = ProcessUtil.getProcessName(this);
// Cache channel ID
        channel = AppInfoUtil.getMetaData(this, "UMENG_CHANNEL");
// Read whether the privacy agreement has been accepted
        sugarBean = new SpHelper(this, "sugarBean");
        // Defaults to false, so a fresh install starts as not agreed. The value is copied to
        // GlobalConfig before any initializer below runs.
        boolean hasAgreePrivacy = sugarBean.getBoolean("AGREE_PRIVATE_FLAG", false);
        GlobalConfig.privacyAgreed = hasAgreePrivacy;
        // preInit runs in the main process and in any process whose name ends in ":channel".
        // Everything after this is main-process only.
        if (UMUtils.isMainProgress(this) || (processName != null && processName.endsWith(":channel"))) {
            AppInitializer.preInit(this, channel, hasAgreePrivacy);
        }
        if (UMUtils.isMainProgress(this)) { // only run in main process
            AppInitializer.initCommon(channel, hasAgreePrivacy);
            if (hasAgreePrivacy) {
                // Consent-gated work runs only when consent was already stored at launch. This
                // method does not pick up an agreement given later.
                AppInitializer.initAfterAgree(this, channel);
                EventReporter.start();
            }
            // Runs on its own thread in parallel with the rest of onCreate, so nothing below may
            // rely on it having finished.
            startBackgroundInit(this); // Run background task initialization
    // Clear the server time cache
            SpHelper timeSp = new SpHelper(this, "sugarBean");
            // Stored as a long and cleared on every main-process start, so no earlier value
            // carries into this run.
            timeSp.put("server_time_stamp", 0l);
            AppConstants.init();
            VipUtil.init();
    // Print basic information
            logBaseInfo();
        }
    }

    /**
     * Null until onCreate runs, including during attachBaseContext.
     */
    public static SuperCleanApplication getInstance() {
        return instance;
    }

    /**
     * =======================================================
     * 【方法：startBackgroundInit】
     * --------------------------------------------------------
     * 功能：
     *     启动后台线程执行初始化操作。
     *
     * 【参数说明】
     * @param context 应用上下文
     * =======================================================
     */
    private void startBackgroundInit(Context context) {
        // A plain thread with no handle kept, so it cannot be joined or cancelled.
        new Thread(() -> initUtilsInBackground(context)).start();
    }

    /**
     * =======================================================
     * 【方法：initUtilsInBackground】
     * --------------------------------------------------------
     * 功能：
     *     在后台线程中执行的初始化任务。
     *
     * 【参数说明】
     * @param context 应用上下文
     * =======================================================
     */
    private static void initUtilsInBackground(Context context) {
        startup.StartupTask.run(context);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
