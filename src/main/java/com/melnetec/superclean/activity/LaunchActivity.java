/*
 * Runs the launch screen: it gates startup on privacy consent, then starts a device id lookup, the
 * user info request, the remote config request and the paths request. Two callbacks that run on
 * their own set the shared flags userInfoLoaded and attributionReady, and navigateIfReady checks
 * both, so whichever finishes second opens the next screen. protocolStatus, read from shared
 * preferences, picks between showing the consent dialog and starting the requests at once. A
 * failed user info or config request sets loadFailed, which lets the back key close the screen.
 * The progress bar animation runs on its own timer, whatever the state of the network work.
 */
package com.melnetec.superclean.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.common.android.library_common.fragment.utils.StatKeys;
import com.common.android.library_common.http.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_common.HttpConfig;
import com.common.android.library_common.util_common.AppInfoUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.common.android.library_common.util_common.StyleConfig;
import com.common.android.library_common.util_common.StyleManager;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_ui.AC_Base;
import com.melnetec.superclean.R;
import com.melnetec.superclean.manager.JunkScanManager;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.setting.HtmlWebActivity;
import com.melnetec.superclean.application.SuperCleanApplication;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.eventtypes.ET_LaunchLogic;
import com.melnetec.superclean.customview.PrivacyDialog;
import com.melnetec.superclean.customview.PrivacyDialogCallback;
import com.melnetec.superclean.customview.SplashAd;
import com.melnetec.superclean.utils.AppInitializer;
import com.melnetec.superclean.utils.DateUtil;
import com.melnetec.superclean.utils.EventReporter;
import com.melnetec.superclean.utils.UmengEventReporter;
import com.melnetec.superclean.utils.JsonUtils;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.report.DeviceConfigure;
import com.qb.report.QBReporter;
import com.qb.report.qb.AttributionManager;
import com.qb.report.qb.OnAttributeListener;

import app.config.MiddleConfigEntity;
import app.config.UserEntity;
import api.UserRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 欢迎界面
 */
public class LaunchActivity extends AC_Base {

    private static final String TAG = "LaunchActivity";
    public static final String EXTRA_LAUNCH_FLAG = "extra_launch_flag";

    /**
     * Length in milliseconds of the progress bar animation. It is not tied to loading, so the bar
     * reaches 100 after five seconds even if the requests are still pending.
     */
    private static final int SPLASH_DURATION = 5000;

    private static final int BUFFER_SIZE = 1024;

    /**
     * Created in onCreate and read later by the dialog's onAgree. It holds the daily statistics
     * counters and AGREE_PRIVATE_FLAG.
     */
    private SpHelper sugarBeanPreferences = null;
    private SpHelper userPreferences;
    private Handler handler = new Handler();
    private boolean hasNavigated = false;
    protected boolean adEnabled;
    private FrameLayout adContainer;
    private boolean isAdAgain = false;
    private boolean stopped;
    private boolean pendingRedirect = false;

    private boolean pendingNavigation = false;
    private boolean isAdReady;
    private long startTime;
    private SplashAd splashAd;

    /**
     * Set only in onCreate, from the stored flag, when the status is 1. On the first-run agreement
     * path it stays false, so the user info success handler reports
     * start_privacy_policy_agree_click in that case.
     */
    private boolean privacyAgreed;
    /**
     * 协议状态标志位
     */
    private int protocolStatus = 0;
    /**
     * 广告响应数据
     */
    private AdSplashResponse splashResponse = null;
    private long lastTimestamp;
    /**
     * 是否已加载用户信息
     */
    private boolean userInfoLoaded = false;
    /**
     * 归因接口是否已就绪
     */
    private boolean attributionReady = false;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 进度条动画
     */
    private ObjectAnimator progressAnimator;
    /**
     * 3 秒超时已按无 did 拉取过用户信息
     */
    private boolean deviceIdTimedOut;
    /**
     * A request of the launch flow failed: the toast asks to leave, so back closes the splash
     */
    private boolean loadFailed;

    /** 拿到 did 后取消超时回调，继续拉用户信息 */
    private void onDeviceIdReceived(Handler handler, String qid) {
        // Drops the pending 3 s timeout on this handler, so onDeviceIdMissing does not call
        // fetchUserInfo a second time when did arrives in time. A did arriving after the timeout
        // fetched changes nothing.
        handler.removeCallbacksAndMessages(null);
        if (deviceIdTimedOut) {
            return;
        }
        // Logs the QID read back from DeviceConfigure, not the qid value passed in.
        LogUtil.log("qid:" + DeviceConfigure.getQID());
        fetchUserInfo();
    }

    /**
     * Device id is only requested at status 1; any other status goes straight to user info. Either
     * way fetchUserInfo runs once, from the did callback or from the 3 s timeout, whichever comes
     * first.
     */
    private void fetchDeviceIdAndStart() {
        if (protocolStatus == 1) {
            // Android 10 以下直接更新设备信息；3 秒内未拿到 did 则按超时处理
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                QBReporter.updateDeviceInfo();
            }
            // A new handler is made for each call, so removeCallbacksAndMessages in
            // onDeviceIdReceived clears only this timeout and nothing else posted to the main
            // looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> onDeviceIdMissing(), 3000L);
            // The same handler goes to the did callback, which lets it cancel the timeout posted
            // just above.
            DeviceConfigure.get("did", qid -> onDeviceIdReceived(handler, qid));
        } else {
            fetchUserInfo();
        }
    }

    private void showPrivacyDialog() {
        // The view event is sent each time the dialog is built, including a second time when
        // status 1 lacks the stored agree flag.
        StatisticsUtil.onEvent("privacy_policy_view");
        new PrivacyDialog(activity, new PrivacyDialogCallback() {
            /**
             * 拒绝隐私协议
             */
            @Override
            public void onDisagree() {
                // Storing 0 means the next launch shows the dialog again. finish then closes the
                // splash without starting any request.
                protocolStatus = 0;
                SpHelper.getInstance().putInt("protocol_status_flag", protocolStatus);
                GlobalConfig.privacyAgreed = false;
                StatisticsUtil.onEvent("startpage_button_no");
                finish();
            }

            /**
             * 同意隐私协议
             */
            @Override
            public void onAgree() {
                // While ClickUtil.canClick returns false the tap is ignored completely: nothing is
                // stored and no startup runs.
                if (!ClickUtil.canClick()) {
                    return;
                }
                // This flag must be written along with status 1. Otherwise onCreate on a later
                // launch finds status 1 without the flag and shows the dialog again.
                sugarBeanPreferences.put("AGREE_PRIVATE_FLAG", Boolean.TRUE);

                protocolStatus = 1;

                SpHelper.getInstance().putInt("protocol_status_flag", protocolStatus);
                GlobalConfig.privacyAgreed = true;

                // Reads the channel from the manifest meta-data key UMENG_CHANNEL. The channel,
                // analytics and SDK setup calls below then run in this order, after the consent
                // has been stored.
                String channelStr = AppInfoUtil.getMetaData(getApplicationContext(), "UMENG_CHANNEL");
                AppInitializer.initChannel(LaunchActivity.this,channelStr);
                SuperCleanApplication.getInstance().initTalkingData();
                AppInitializer.initSdk(LaunchActivity.this,channelStr);
                AppInitializer.setPrivacyAgreed(channelStr, true);

                // 上报
                EventReporter.start();
                StatisticsUtil.onEvent(StatisticsUtil.EVENT_PRIVACY_AGREE);
                UmengEventReporter.INSTANCE.onEvent("privacy_policy_agree_click");
                // 拉用户信息（及归因）
                fetchDeviceIdAndStart();
            }

            /**
             * 查看用户协议
             */
            @Override
            public void onUserAgreement() {
                StatisticsUtil.onEvent("startpage_button_eula");
                HtmlWebActivity.start(activity, "用户协议", "https://www.company.example/protocol/app/user.html");
            }

            /**
             * 查看隐私政策
             */
            @Override
            public void onPrivacyPolicy() {
                StatisticsUtil.onEvent("startpage_button_privacy");
                HtmlWebActivity.start(activity, "隐私政策", "https://www.company.example/protocol/app/privacy.html");
            }
        }).show();
    }

    /**
     * Called only from navigateIfReady. A VIP user goes to MainActivity, anyone else to
     * ChoosePayActivity. finish removes the splash from the back stack.
     */
    private void navigateToHome() {
        Intent intent = new Intent();
        intent.putExtra("fromSplash", true);
        intent.putExtra("from", 0);
        if (CleanManager.Companion.isVip()) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, ChoosePayActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.launch_progress_title).setVisibility(View.INVISIBLE);

        // 停止进度条动画
        progressAnimator.cancel();
    }

    /**
     * Copies contact fields into GlobalConfig and stores the attribute config. It then starts
     * attribution with the open flag and timeout from that config, so attribution begins only once
     * the config request has succeeded.
     */
    private void applyAppConfig(MiddleConfigEntity config) {
        GlobalConfig.email = config.getApp().getEmail();
        GlobalConfig.customerService = config.getApp().getCustomerService();

        CleanManager.Companion.setConfig(config.getAttribute());
        boolean open = config.getAttribute().getOpen();
        long timeout = config.getAttribute().getTimeout();
        requestAttribution(open, timeout);
    }

    /**
     * 拉取用户信息，并请求应用配置和路径
     */
    private void fetchUserInfo() {
        UmengEventReporter.INSTANCE.onEvent("start_pull_user_info");
        // The request key and an empty token are set here, just before the user info request reads
        // them.
        HttpConfig.appKey="YOUR_APP_KEY";
        HttpConfig.token = "";
        UserRepository.getUserInfo(LaunchActivity.this, new HttpCallback<UserEntity>(LaunchActivity.this) {
            @Override
            protected void onSuccess(UserEntity data) {
                UmengEventReporter.INSTANCE.onEvent("start_pull_user_info_success");
                if (data != null) {
                    EventReporter.reportUserInfo();
                    // The server time comes as a string. A value of 0 leaves the reporter's time
                    // unchanged.
                    long serverTime = Long.parseLong(data.currentTimeMillis);
                    if (0 != serverTime) {
                        EventReporter.setServerTime(serverTime);
                    }
                    EventReporter.reportDeviceInfo();
                    EventReporter.reportActivation();
                    EventReporter.reportLaunch();
                    EventReporter.reportFirstOpen();
                    if (!privacyAgreed) {
                        EventReporter.onEvent("start_privacy_policy_agree_click");
                    }
                    // If the stored login name passes verifyName, the user is replaced by
                    // copyAsPermanent's result before it is saved, so the saved JSON and
                    // CleanManager both get the replaced copy.
                    String username = SpHelper.getInstance().getString("login_username", "");
                    if (!TextUtils.isEmpty(username) && CleanManager.Companion.verifyName(username)) {
                        data = CleanManager.Companion.copyAsPermanent(data);
                    }
                    SpHelper.getInstance().putString("user_info", JsonUtils.toJson(data));
                    CleanManager.getInstance().setUser(data);
                    // A null data skips this whole block: userInfoLoaded stays false and no toast
                    // appears, so the screen stays in place.
                    userInfoLoaded = true; // 标记用户信息已加载完成
                    navigateIfReady(); // 尝试跳转
                }
            }

            @Override
            protected void onFailure(BN_Exception e) {
                UmengEventReporter.INSTANCE.onEvent("start_pull_user_info_fail");
                // userInfoLoaded stays false, so navigation cannot happen, and the back key can
                // now close the screen.
                showNetworkError();
            }
        }, false, requestTag);
        // Config and paths are requested right after the user info request is sent, without
        // waiting for its result, so all three are in flight together.
        fetchAppConfig();
        fetchPaths();
    }

    /**
     * Called from both the user info and the attribution callbacks. For example, if attribution
     * finishes first, only attributionReady is true and nothing happens. When user info arrives
     * later, both flags are true and navigation runs.
     */
    private void navigateIfReady() {
        // 只有当归因和用户信息都准备好后才跳转
        if (attributionReady && userInfoLoaded) {
            navigateToHome();
        }
    }

    /**
     * Runs on the main looper after 3000 ms unless onDeviceIdReceived removed it. The flag is set
     * before fetching, so a late did returns early and does not fetch again.
     */
    private void onDeviceIdMissing() {
        LogUtil.log("未获取到qid");
        deviceIdTimedOut = true;
        fetchUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate and setContentView, or the
        // request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 窗口背景置空
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        Intent startupIntent = getIntent();
        // When launch only brought an existing task to the front, the splash closes at once and
        // the startup flow does not run again over the running app.
        if ((startupIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        startTime = System.currentTimeMillis();
        sugarBeanPreferences = new SpHelper(LaunchActivity.this, "sugarBean");
        // 0 means no upload time is stored, so nothing is reset. Otherwise both times are
        // formatted with the same date pattern: a last upload late yesterday and a start this
        // morning give different strings, and the four daily counters are zeroed. Any exception is
        // printed and the counters are left as they were.
        long lastDateTime = sugarBeanPreferences.getLong(StatKeys.LAST_UPLOAD_TIME, 0L);
        if (0 != lastDateTime) {
            try {
                Date date = new Date(lastDateTime);
                String upLoadDate = DateUtil.format(date, DateUtil.DATE_PATTERN);
                Date curDate = new Date(startTime);
                String curTime = DateUtil.format(curDate, DateUtil.DATE_PATTERN);
                if (!curTime.equals(upLoadDate)) {
                    sugarBeanPreferences.put(StatKeys.TODAY_COUNT, 0);
                    sugarBeanPreferences.put(StatKeys.TODAY_FIRST_TIME, 0L);
                    sugarBeanPreferences.put(StatKeys.TODAY_LAST_TIME, 0L);
                    sugarBeanPreferences.put(StatKeys.TODAY_TOTAL_TIME, 0L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Builds the shared style (colors and dialog icons) and registers it with StyleManager on
        // the application instance.
        StyleConfig config = new StyleConfig.Builder(SuperCleanApplication.getInstance())
                .backgroundColor(android.R.color.white)
                .primaryColor(R.color.color_01)
                .warningIcon(android.R.drawable.ic_dialog_alert)
                .infoIcon(android.R.drawable.ic_dialog_info)
                .secondaryColor(R.color.color_02)
                .accentColor(R.color.color_01)
                .build();
        StyleManager.get(SuperCleanApplication.getInstance()).setConfig(config);

        setContentView(R.layout.ac_launch);
        // Paired with the unregister in onDestroy. The finish-page event is received between the
        // two.
        EventBus.getDefault().register(this);

        adContainer = findViewById(R.id.frame_ad_container);
        // This extra only picks the hot or cold start label in home_page_show below.
        isAdAgain = getIntent().getBooleanExtra(EXTRA_LAUNCH_FLAG, false);
        Log.i("DelayLoadAdTag", "mIsAdAgain:" + isAdAgain);

        userPreferences = new SpHelper(this, "USER_INFO");

        ImmersionBar
                .with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .init();

        EventReporter.onEvent("start_page");

        // 0 shows the dialog. With 1, the stored agree flag decides between starting the requests
        // and showing the dialog again. Any other value matches neither branch, and no request
        // starts.
        protocolStatus = SpHelper.getInstance().getInt("protocol_status_flag", 0);
        if (protocolStatus == 0) {
            // 尚未同意隐私协议，弹出提示框
            showPrivacyDialog();
        } else if (protocolStatus == 1) {
            // 已同意过隐私协议，再校验本地同意标记
            privacyAgreed = sugarBeanPreferences.getBoolean("AGREE_PRIVATE_FLAG", false);
            GlobalConfig.privacyAgreed = privacyAgreed;
            if (privacyAgreed) {
                fetchDeviceIdAndStart();
            } else {
                showPrivacyDialog();
            }
        }

        StatisticsUtil.onEvent("start_page_loading");
        StatisticsUtil.onEvent("start_page_show");
        Map<String, String> eventMap = new HashMap<>();
        if (isAdAgain) {
            eventMap.put("source", "应用热启动");
        } else {
            eventMap.put("source", "应用冷启动");
        }
        StatisticsUtil.onEvent("home_page_show", eventMap);
        progressBar = findViewById(R.id.launch_progress_bar);
        // Animates the bar's progress from 0 to 100, slowing down toward the end over
        // SPLASH_DURATION.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(SPLASH_DURATION); // 5000ms总时长
        progressAnimator.start();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_LaunchLogic event) {
        // Delivered on the main thread. Another component can close the splash by posting an
        // ET_LaunchLogic with TASKID_FINISH_PAGE.
        if (event.taskId == ET_LaunchLogic.TASKID_FINISH_PAGE) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the launch flow cannot be left part way, until a failed request's
        // toast asks the user to leave. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !loadFailed) {
            // 禁止返回键退出
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sent on every stop, including the one that follows navigateToHome's finish.
        StatisticsUtil.onEvent("start_page_exit");
        stopped = true;
        if (splashAd != null) {
            splashAd.pause();
        }
    }

    private void fetchAppConfig() {
        UserRepository.getAppConfig(LaunchActivity.this, new HttpCallback<Map<String, String>>(LaunchActivity.this) {
            @Override
            protected void onSuccess(Map<String, String> strings) {
                // parseRemoteConfig turns the flat string map into a MiddleConfigEntity.
                // applyAppConfig then starts attribution from it.
                MiddleConfigEntity config = CleanManager.Companion.parseRemoteConfig(strings);
                applyAppConfig(config);
            }

            @Override
            protected void onFailure(BN_Exception e) {
                // Only a toast is shown, and back now leaves. Attribution never starts, so
                // attributionReady stays false and no navigation follows.
                showNetworkError();
            }
        }, false, null);
    }

    private void requestAttribution(boolean open, long timeout) {
        // The open flag and timeout from the remote config are passed to AttributionManager, and
        // onResult marks the second of the two navigation conditions.
        AttributionManager.getInstance().setOnAttributeListener(open, timeout, new OnAttributeListener() {
            @Override
            public void onResult(boolean isFree, boolean isTimeoutStrategy) {
                Log.i("LaunchDebug", "setOnAttributeListener onResult " + isFree + " " + isTimeoutStrategy);

                // The free mode from attribution is stored before navigation, so the screen opened
                // next can read it.
                CleanManager.Companion.setFreeMode(isFree);
                attributionReady = true; // 归因准备完成

                // A timeout takes precedence: isFree true with isTimeoutStrategy true reports only
                // the timeout event, not the free one.
                if (isTimeoutStrategy) {
                    UmengEventReporter.INSTANCE.onEvent("client_attribute_timeout");
                } else if (isFree) {
                    UmengEventReporter.INSTANCE.onEvent("client_attribute_tg");
                } else {
                    UmengEventReporter.INSTANCE.onEvent("client_attribute_zr");
                }
                navigateIfReady(); // 尝试跳转

            }
        });
    }

    private void showNetworkError() {
        // Set before the toast. From then on onKeyDown passes back presses to the default
        // handling, which closes the activity.
        loadFailed = true;
        ToastUtil.show(this, "网络异常，退出重试");
    }

    private void fetchPaths() {
        UserRepository.getPaths(LaunchActivity.this, new HttpCallback<Map<String, List<String>>>(LaunchActivity.this) {
            @Override
            protected void onSuccess(Map<String, List<String>> data) {
                // Paths are kept for the junk scan. Failure is ignored, and neither result gates navigation.
                JunkScanManager.savePaths(LaunchActivity.this, data);
                // Logs every key and its list of values for debugging, after the paths have been
                // saved.
                for (String key : data.keySet()) {
                    Log.i("LaunchDebug", "key: " + key);
                    Log.i("LaunchDebug", "values: " + data.get(key));
                }
            }

            @Override
            protected void onFailure(BN_Exception e) {
            }
        }, false, null);
    }
}
