/*
 * Runs a phone-cleaning home screen. It shows storage, memory, battery, temperature and network
 * cards, scans installed apps in the background, and sends taps to the matching feature screen or
 * to a result screen. onCreate binds the views, reads the colors and opens the "sugarBean"
 * preferences, then calls initViews and the five update*State methods. Each of those shows an
 * alert look when its AlertConditionChecker test passes; otherwise it shows a done look and
 * schedules a refresh whose id matches an ET_Clean task id that onEventMainThread routes back to
 * the same method. Worker threads reach the UI only through runOnUiThread, guarded by
 * isActivityAlive, and the scanFinished flag plus the two-minute cooldown checks decide whether
 * clean and boost taps start work.
 */
package com.melnetec.superclean.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.util_common.NetworkUtil;
import com.common.android.library_common.fragment.utils.FragmentConstants;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.util_common.AppInfoUtil;
import com.common.android.library_common.util_common.AppManager;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.DensityUtil;
import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_custom_dialog.CustomDialog;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.cleanaudio.AudioCleanActivity;
import com.melnetec.superclean.activity.cleanpicture.PictureCleanActivity;
import com.melnetec.superclean.activity.cleanvideo.VideoCleanActivity;
import com.melnetec.superclean.activity.home.FG_FunFixed;
import com.melnetec.superclean.activity.netspeed.NetSpeedScanActivity;
import com.melnetec.superclean.activity.notification.NotificationActivity;
import com.melnetec.superclean.activity.redpacket.RedPacketAnimActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.activity.setting.AboutUsActivity;
import com.melnetec.superclean.activity.setting.FeedBackActivity;
import com.melnetec.superclean.activity.setting.SettingActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.activity.wechat.WeChatCleanActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.eventtypes.ET_HomeInterADShow;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.customview.BezierCurvePercentView;
import com.melnetec.superclean.customview.HorizonMenuView;
import com.melnetec.superclean.customview.progress.WaveBezierView;
import com.melnetec.superclean.service.CleanService;
import com.melnetec.superclean.upgrade.UpgradeManager;
import com.melnetec.superclean.utils.AdLoader;
import com.melnetec.superclean.utils.AlarmScheduler;
import com.melnetec.superclean.utils.AlertConditionChecker;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.ColorSpanUtil;
import com.melnetec.superclean.utils.EventReporter;
import com.melnetec.superclean.utils.NetSpeedUtil;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.ThermalUtil;
import com.melnetec.superclean.utils.VipUtil;
import com.melnetec.superclean.utils.WeChatUtil;
import com.google.android.material.navigation.NavigationView;
import com.qb.adsdk.callback.AdNativeExpressResponse;
import com.qb.report.QBReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import ad.AdCallback;
import ad.AdListener;
import adlistener.NativeAdLoadListener;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtil;

import setup.ActivitySetup;

/**
 * Relies on mActivity and mHandler, which are not declared here and come from AC_Main_Base;
 * isActivityAlive and the delayed upgrade check both depend on mActivity being set before
 * onCreate's posted work runs.
 */
public class AC_Main extends AC_Main_Base {
    private static final String MODULE_SWITCH_KEY = "moduleSwitch";
    private static final String HOME_CLEAR_KEY = "home_clear";
    protected static final String TAG = "AC_Main";
    /**
     * handleLaunchIntent reads this key as a string literal rather than through the constant, so
     * renaming one requires changing the other too.
     */
    public static final String EXTRA_PHONE_CLEAN = "INTENT_EXTRA_PHONE_CLEAN";
    public static final String EXTRA_PHONE_BOOST = "INTENT_EXTRA_PHONE_BOOST";
    /**
     * The token-less branch of onEventMainThread writes this key as a literal, so the constant and
     * that literal must stay equal.
     */
    public static final String EXTRA_BACK_TO_HOME = "is_back_to_home";
    /**
     * Stays false until an app scan thread finishes, on either path in initViews; until then the
     * clean and boost taps only show a "scanning" toast, and onResume skips its junk-size refresh.
     */
    protected boolean scanFinished = false;
    /**
     * Derived from each progress callback as totalSize times progress, so it tracks the latest
     * reported fraction; the scan's final UI step saves it through
     * AppLaunchUtil.saveScannedJunkSize.
     */
    protected long scannedSize;
    /**
     * Created only by startRotateAnimations, which initViews calls only when the clean cooldown is
     * over; otherwise it stays null, which is why onDestroy tests it before cancelling.
     */
    protected ObjectAnimator rotateAnimator;
    /**
     * Always assigned in the same call as rotateAnimator, so a non-null rotateAnimator means this
     * one is also set.
     */
    private ObjectAnimator floatingRotateAnimator;

    @BindView(R.id.view_bg)
    View mViewBg;
    @BindView(R.id.tv_rubbish_wait_clean)
    TextView tvRubbishWaitClean;
    @BindView(R.id.lottie_layer_name)
    LottieAnimationView lottie_layer_name;
    @BindView(R.id.title_color)
    View title_color;
    @BindView(R.id.wv_water)
    WaveBezierView mWvWater;
    @BindView(R.id.iv_floating_bg)
    ImageView mIvFloatingBg;
    @BindView(R.id.iv_rotate)
    ImageView mIvRotate;
    @BindView(R.id.tv_one_key_clean)
    TextView tvOneKeyClean;
    @BindView(R.id.wbcv_rom)
    BezierCurvePercentView wbcvRom;
    @BindView(R.id.wbcv_ram)
    BezierCurvePercentView wbcvRam;
    @BindView(R.id.tv_status_clean_ram)
    TextView tvStatusCleanRam;
    @BindView(R.id.tv_status_clean_rom)
    TextView tvStatusCleanRom;
    @BindView(R.id.tv_net_speed_up)
    TextView tvNetSpeedUp;
    @BindView(R.id.tv_battery_level)
    TextView tvBatteryLevel;
    @BindView(R.id.tv_clean_battery)
    TextView tvCleanBattery;
    @BindView(R.id.tv_cpu_temp)
    TextView tvCpuTemp;
    @BindView(R.id.tv_battery_temp)
    TextView tvBatteryTemp;
    @BindView(R.id.tv_battery)
    TextView tvBattery;
    @BindView(R.id.tv_clean_temperature)
    TextView tvCleanTemperature;
    @BindView(R.id.tv_rom_total)
    TextView tvRomTotal;
    @BindView(R.id.tv_rom_used)
    TextView tvRomUsed;
    @BindView(R.id.tv_ram_total)
    TextView tvRamTotal;
    @BindView(R.id.tv_ram_used)
    TextView tvRamUsed;
    @BindView(R.id.home_clear_gro)
    RelativeLayout home_clear_gro;
    @BindView(R.id.home_clear)
    TextView home_clear;
    @BindView(R.id.hide_show_clear)
    RelativeLayout hideShowClear;
    @BindView(R.id.main_menu_height)
    View main_menu_height;

    @BindView(R.id.iv_fixed)
    ImageView iv_fixed;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.nav_view)
    NavigationView mNavView;

    @BindView(R.id.hmv_about_us)
    HorizonMenuView mVisionName;

    @BindView(R.id.iv_expand)
    ImageView mIvExpand;
    @BindView(R.id.rl_205)
    ViewGroup mRl205;
    @BindView(R.id.rl_206)
    ViewGroup mRl206;
    @BindView(R.id.rl_207)
    ViewGroup mRl207;
    @BindView(R.id.rl_208)
    ViewGroup mRl208;

    /**
     * highlightColor, seriousColor and goodColor are read in onCreate before initViews runs,
     * because initViews and the progress color blend use them.
     */
    private int highlightColor;
    private int seriousColor;
    private int goodColor;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * exit toast.
     */
    private long lastBackPressTime;
    SpHelper prefs = null;
    /**
     * Becomes true only in the native ad's onAdShow and false in onAdDismiss; loadDelayedNativeAd
     * skips a new request while it is true.
     */
    private boolean nativeAdShowing = false;
    /**
     * Tracks a visible interstitial so a new splash intent does not request a second one on top of
     * it.
     */
    private boolean interstitialAdShowing = false;
    /**
     * Passed to requestPermissions by requestWriteStoragePermission; onRequestPermissionsResult
     * does not compare against it.
     */
    private static final int REQUEST_PERMISSION_CODE = 0x400;
    Unbinder unbinder;
    CustomDialog customDialog;
    /**
     * Set to 2 just before the cooling screen is opened and sent to it as the TEMPERATURE_STATUS
     * extra.
     */
    private int temperatureTag;
    /**
     * Whole-number percent taken from the memory ratio; the cast truncates, so 0.756 becomes 75.
     */
    private int ramPercent;
    private ObjectAnimator pulseAnimator;
    private final String[] phoneStatePermissions = {"android.permission.READ_PHONE_STATE"};

    /**
     * Returns true when either the read or the write storage permission is missing; the audio,
     * photo, video and chat cleaning taps use it to decide between requesting permission and
     * opening their screen.
     */
    private boolean lacksStoragePermission() {
        return !EasyPermissions.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Spins the two images in opposite directions at one turn per second with no end, and starts
     * the wave; startScan's final UI step and onDestroy are the places that cancel them.
     */
    private void startRotateAnimations() {
        rotateAnimator = ObjectAnimator.ofFloat(mIvRotate, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();

        floatingRotateAnimator = ObjectAnimator.ofFloat(mIvFloatingBg, "rotation", 0f, -360f);
        floatingRotateAnimator.setDuration(1000);
        floatingRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        floatingRotateAnimator.setInterpolator(new LinearInterpolator());
        floatingRotateAnimator.start();
        mWvWater.startWave();
    }

    /**
     * When battery cleaning is needed, stores a power-hungry app count and shows the alert button
     * with the capacity text; otherwise it stores a fixed saved-time string and shows the
     * good-state text.
     */
    private void updateBatteryState() {
        if (AlertConditionChecker.needBatteryClean(this)) {
            // The app count from VipUtil is turned into a display number by NetSpeedUtil and saved
            // in prefs under save_power_app_num.
            int powerAppNum = NetSpeedUtil.getPowerAppNum(VipUtil.getAppCount(this));
            this.prefs.put("save_power_app_num", powerAppNum);
            this.tvCleanBattery.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_small_serious_bg));
            // getBatteryCapacity falls back to 3500 when reflection fails, so this text always
            // shows a positive number.
            this.tvBatteryLevel.setText("电池容量" + this.getBatteryCapacity() + "mAh");
        } else {
            // schedule a refresh once the two-minute cooldown has passed
            AlarmScheduler.schedule(600, 121000L - (System.currentTimeMillis() - this.prefs.getLong("clean_time_battery", 0L)));
            this.prefs.putString("save_battery_more_time", "30分钟");
            this.tvCleanBattery.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_small_good_bg));
            this.tvBatteryLevel.setText("电池达到最佳状态");
        }
    }

    private void updateHomeClearVisibility() {
        String moduleValue = VipUtil.getModuleSwitch(MODULE_SWITCH_KEY, HOME_CLEAR_KEY);
        if (!TextUtils.isEmpty(moduleValue) && "1".equals(moduleValue)) {
            this.hideShowClear.setVisibility(View.VISIBLE);
            this.main_menu_height.setVisibility(View.VISIBLE);
            this.title_color.setVisibility(View.GONE);
        } else {
            this.hideShowClear.setVisibility(View.GONE);
            this.main_menu_height.setVisibility(View.GONE);
            this.title_color.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows live memory use when a boost is advised, for example 3 GB used of 4 GB gives 0.75 on
     * the curve and 75 stored; otherwise it shows the post-boost figures.
     */
    private void updateRamState() {
        if (AlertConditionChecker.shouldBoost(this)) {
            long ramTotal = VipUtil.getTotalRam(this);
            long ramUsed = VipUtil.getUsedRam(this);
            // The float cast happens before the division, so the ratio keeps its fraction instead
            // of truncating to 0 as integer division of two longs would.
            float percent = (float) ramUsed / ramTotal;
            this.wbcvRam.setPercent(percent, false);
            this.ramPercent = (int) (100.0F * percent);
            // The same percent goes into two keys, the boost percent that updateRamAfterClean
            // later subtracts from and a notification key.
            this.prefs.put("save_phone_boost_percent", this.ramPercent);
            this.prefs.put("notification_boost_present_red", this.ramPercent);
            this.wbcvRam.setPercent(percent, false);
            this.tvRamTotal.setText("运行总内存 " + VipUtil.formatSize(this, ramTotal));
            this.tvRamUsed.setText("已运行内存 " + VipUtil.formatSize(this, ramUsed));
            this.tvStatusCleanRam.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_small_serious_bg));
        } else {
            // The delay counts from the last boost time: a boost 30 seconds ago gives 121000 minus
            // 30000, which is 91000 ms; the id 602 is the ET_Clean task that calls this method
            // again.
            AlarmScheduler.schedule(602, 121000L - (System.currentTimeMillis() - AppLaunchUtil.getLastBoostTime(this)));
            this.updateRamAfterClean();
        }

        // Sent on both branches, after the card is updated, so every RAM refresh also triggers a
        // clean broadcast.
        CleanService.sendCleanBroadcast(this);
    }

    /**
     * Shows either the advised speed-up percent or the stored one, coloring only the number and
     * percent sign.
     */
    private void updateNetSpeedState() {
        if (AlertConditionChecker.needNetSpeedUp(this)) {
            int speedUpPercent = NetSpeedUtil.getNetSpeedUpPercent();
            // Saving the percent here lets the done branch show the same number later; before any
            // save it falls back to 10.
            this.prefs.put("save_net_speed_up", speedUpPercent);
            String text = "有效提高网速" + speedUpPercent + "%";
            // The start index 6 equals the length of the fixed prefix, so the highlighted range
            // covers the number and the percent sign.
            SpannableStringBuilder builder = ColorSpanUtil.highlight(text, 6, text.length(), this.highlightColor);
            this.tvNetSpeedUp.setText(builder);
        } else {
            // The cooldown is counted from clean_time_net_speed, which onNetSpeedClick writes just
            // before opening the speed screen; the id 606 maps back to this method.
            AlarmScheduler.schedule(606, 121000L - (System.currentTimeMillis() - this.prefs.getLong("clean_time_net_speed", 0L)));
            String text = "已加速" + this.prefs.getInt("save_net_speed_up", 10);
            text = text + "%";
            // Here the prefix is three characters long, so index 3 starts the colored part; for
            // example "…10%" colors "10%".
            SpannableStringBuilder builder = ColorSpanUtil.highlight(text, 3, text.length(), this.goodColor);
            this.tvNetSpeedUp.setText(builder);
        }
    }

    /**
     * Mirrors updateRamState for internal storage: the alert branch shows the live used ratio and
     * turns the home clear text serious-colored, and the done branch delegates to
     * updateRomAfterClean and uses the good colors.
     */
    private void updateRomState() {
        if (AlertConditionChecker.shouldClean(this)) {
            long romTotal = VipUtil.getTotalRom();
            long romUsed = VipUtil.getUsedRom();
            // Same float-first division as the memory card, for example 48 GB used of 64 GB gives
            // 0.75.
            float percent = (float) romUsed / romTotal;
            this.wbcvRom.setPercent(percent, false);
            this.tvRomTotal.setText("内部总存储 " + VipUtil.formatSize(this, romTotal));
            this.tvRomUsed.setText("已用总存储 " + VipUtil.formatSize(this, romUsed));
            this.tvStatusCleanRom.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_small_serious_bg));
            this.home_clear.setTextColor(this.getColor(R.color.ColorSerious));
        } else {
            // Cooldown measured from the last clean time; id 604 is the ET_Clean task that also
            // resets the background to the good color before calling back here.
            AlarmScheduler.schedule(604, 121000L - (System.currentTimeMillis() - AppLaunchUtil.getLastCleanTime(this)));
            this.updateRomAfterClean();
            this.home_clear.setTextColor(this.getColor(R.color.BtnSmallGood_BgColor));
            this.tvStatusCleanRom.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_small_good_bg));
        }

        CleanService.sendCleanBroadcast(this);
    }

    /**
     * The alert branch shows the CPU reading and registers a one-shot battery receiver for level
     * and battery temperature; the done branch shows the last saved CPU reading, or 0 if none was
     * saved.
     */
    private void updateTemperatureState() {
        if (AlertConditionChecker.needCooling(this)) {
            this.tvCleanTemperature.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_small_serious_bg));
            int cpuTemperature = ThermalUtil.getInstance().getCpuTemperature();
            // readings outside a plausible range are replaced
            if (cpuTemperature > 48 || cpuTemperature < 25) {
                cpuTemperature = NetSpeedUtil.getFallbackTemperature();
            }

            // Any reading swapped by the range check is also the value saved, so a raw 60 is
            // neither shown nor stored.
            this.tvCpuTemp.setText("CPU温度 " + cpuTemperature + "℃");
            this.prefs.put("save_temper_real", cpuTemperature);
            BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!AC_Main.this.isActivityAlive()) {
                        return;
                    }

                    // BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the
                    // current battery state right away without waiting for a change.
                    if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
                        int level = intent.getIntExtra("level", 0);
                        int scale = intent.getIntExtra("scale", 100);
                        if (level > 0 && scale > 0) {
                            // Multiplying before dividing keeps integer precision: level 1 on
                            // scale 3 gives 100 / 3 = 33, while 1 / 3 first would give 0.
                            String batteryText = "电池电量" + level * 100 / scale + "%";
                            TextView batteryView = AC_Main.this.tvBattery;
                            if (batteryView != null) {
                                batteryView.setText(batteryText);
                            }
                        }

                        int temperature = intent.getIntExtra("temperature", 0);
                        if (temperature > 0) {
                            // The extra is in tenths of a degree, so 312 shows as 31 after integer
                            // division.
                            String temperatureText = "电池温度 " + temperature / 10 + "℃";
                            TextView batteryTempView = AC_Main.this.tvBatteryTemp;
                            if (batteryTempView != null) {
                                batteryTempView.setText(temperatureText);
                            }
                        }

                        // Unregisters after the first matching delivery, so each call of
                        // updateTemperatureState reads the battery once.
                        AC_Main.this.unregisterReceiver(this);
                    }

                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            this.registerReceiver(batteryReceiver, filter);
        } else {
            AlarmScheduler.schedule(601, 121000L - (System.currentTimeMillis() - this.prefs.getLong("clean_time_temperature", 0L)));
            int savedTemperature = this.prefs.getInt("save_temper_real", 0);
            this.tvCpuTemp.setText("CPU温度 " + savedTemperature + "℃");
            this.tvCleanTemperature.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_small_good_bg));
        }
    }

    /**
     * Sets the version text, battery capacity and drawer width. Then it either starts the animated
     * scan, when the clean cooldown has passed, or shows the total already cleaned in the good
     * color and scans apps silently on a worker thread.
     */
    private void initViews() {
        String versionHint = getResources().getString(R.string.version_hint, AppInfoUtil.getVersionName(this));
        this.mVisionName.setContent(versionHint);
        this.tvBatteryLevel.setText("电池容量" + this.getBatteryCapacity() + "mAh");
        // Must run after ButterKnife.bind, because mNavView is a bound view.
        resizeNavView();
        bindDrawerHeader(this.mNavView);

        if (isCleanCooldownOver()) {
            startRotateAnimations();
            startScan();
        } else {
            this.tvOneKeyClean.setText("一键清理");
            this.tvRubbishWaitClean.setText("已为您清理" + VipUtil.formatSize(this.mActivity, AppLaunchUtil.getTotalCleanedSize(this.mActivity)) + "垃圾");
            this.applyStatusBarColor(this.getColor(R.color.ColorGood));
            this.mViewBg.setBackgroundColor(this.goodColor);
            this.mWvWater.setVisibility(View.INVISIBLE);
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = System.currentTimeMillis();
                        List<BN_AppInfo> appInfos = VipUtil.scanInstalledApps(AC_Main.this, null);
                        ((App) AC_Main.this.getApplication()).setAppInfos(appInfos);
                        LogUtil.debug("扫描安装的app耗时时间 = " + (System.currentTimeMillis() - startTime));
                        AC_Main.this.scanFinished = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            })).start();
        }

    }

    /**
     * Requires startRotateAnimations to have run first, as initViews does, because the final UI
     * step cancels both rotate animators. The scan runs on a new thread, and each UI update is
     * posted back with runOnUiThread.
     */
    protected void startScan() {
        this.tvOneKeyClean.setText("正在扫描");
        this.reportScanStart("home_page_scan");
        this.lottie_layer_name.setAnimation("home.json");
        this.lottie_layer_name.setRepeatCount(LottieDrawable.INFINITE);
        this.lottie_layer_name.playAnimation();
        this.lottie_layer_name.setVisibility(View.GONE);
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    // The callback runs on the scanning thread, so every view change inside it is
                    // posted to the main thread and dropped if the activity is finishing or
                    // destroyed.
                    List<BN_AppInfo> appInfos = VipUtil.scanInstalledApps(AC_Main.this, new VipUtil.ScanCallback() {
                        @Override
                        public void onProgress(final float progress, final long totalSize) {
                            AC_Main.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!AC_Main.this.isActivityAlive()) {
                                        return;
                                    }
                                    AC_Main.this.mWvWater.setProgress(progress);
                                    AC_Main.this.updateScanProgressColor(progress);
                                    // For example 800 MB total at progress 0.25 gives 200 MB shown
                                    // as waiting for cleaning; spaces are removed from the
                                    // formatted size before the label is built.
                                    AC_Main.this.scannedSize = (long) (totalSize * progress);
                                    String sizeText = VipUtil.formatSize(AC_Main.this, AC_Main.this.scannedSize).replace(" ", "");
                                    AC_Main.this.tvRubbishWaitClean.setText(buildTrashLabel(sizeText));
                                }
                            });
                        }
                    });
                    ((App) AC_Main.this.getApplication()).setAppInfos(appInfos);
                    LogUtil.debug("扫描安装的app耗时时间 = " + (System.currentTimeMillis() - startTime));
                    AC_Main.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!AC_Main.this.isActivityAlive()) {
                                return;
                            }
                            // Forces the wave to full, then stops and hides it, so the final frame
                            // drawn is the complete one.
                            AC_Main.this.mWvWater.setProgress(1.0F);
                            AC_Main.this.mWvWater.invalidate();
                            AC_Main.this.mWvWater.stopWave();
                            AC_Main.this.mWvWater.setVisibility(View.INVISIBLE);
                            AC_Main.this.rotateAnimator.cancel();
                            AC_Main.this.floatingRotateAnimator.cancel();
                            AC_Main.this.lottie_layer_name.setVisibility(View.GONE);
                            AC_Main.this.tvOneKeyClean.setText("一键清理");
                            AC_Main.this.scanFinished = true;
                            // Saving the final size lets onResume show the same number after the
                            // user returns from another screen.
                            AppLaunchUtil.saveScannedJunkSize(AC_Main.this.mActivity, AC_Main.this.scannedSize);
                            CleanService.sendCleanBroadcast(AC_Main.this.mActivity);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        })).start();
    }

    // blends the background from the good color to the serious color as the scan advances
    protected void updateScanProgressColor(float percent) {
        // ArgbEvaluator interpolates each color channel separately: 0 gives goodColor, 1 gives
        // seriousColor, and 0.5 gives the channel-wise midpoint.
        int colorValue = (Integer) (new ArgbEvaluator()).evaluate(percent, this.goodColor, this.seriousColor);
        this.mViewBg.setBackgroundColor(colorValue);
        this.applyStatusBarColor(colorValue);
    }

    /**
     * Index 0 is the first header view; the click handler needs the header layout to contain
     * R.id.iv_icon.
     */
    protected void bindDrawerHeader(NavigationView navigationView) {
        ImageView iconView = navigationView.getHeaderView(0).findViewById(R.id.iv_icon);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes at the same edge the menu button opens.
                AC_Main.this.mDrawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    private void loadNativeAds(HashMap<String, ViewGroup> adMap) {
        if (CleanManager.getInstance().isServiceEnabled()) {
            float adWidth = DensityUtil.px2dp(this, ScreenUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 15.0F) * 2.0F);

            for (String key : adMap.keySet()) {
                ViewGroup container = adMap.get(key);
                container.setVisibility(View.VISIBLE);

                try {
                    com.qb.adsdk.k_2.D().c0(this, "l305", adWidth, 1, new NativeAdLoadListener() {
                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            container.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoaded(List<com.qb.adsdk.k_2.v_2> ads) {
                            if (ads != null && !ads.isEmpty()) {
                                ads.get(0).a(container);
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns true when write access is already held; otherwise it asks for write only and returns
     * false, and the answer arrives later in onRequestPermissionsResult.
     */
    private boolean requestWriteStoragePermission() {
        List<String> missingPermissions = new ArrayList<>();
        // A result other than PERMISSION_GRANTED counts as missing.
        if (this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if (missingPermissions.isEmpty()) {
            return true;
        } else {
            // requestPermissions needs an array, so the list is copied into one sized exactly to
            // it.
            String[] permissionArray = new String[missingPermissions.size()];
            missingPermissions.toArray(permissionArray);
            // This returns true only when write access is already granted, and in that case no
            // request is made.
            this.requestPermissions(permissionArray, REQUEST_PERMISSION_CODE);
            return false;
        }
    }

    /**
     * Divides before multiplying, so the width is two whole thirds: 1080 gives 720, and 1000 gives
     * 333 times 2, which is 666.
     */
    private void resizeNavView() {
        ViewGroup.LayoutParams layoutParams = this.mNavView.getLayoutParams();
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels / 3 * 2;
        this.mNavView.setLayoutParams(layoutParams);
    }

    /**
     * Shows the native ad in mRl205. The guard only blocks once onAdShow has fired, so a second
     * call made before that still requests an ad.
     */
    private void loadDelayedNativeAd() {
        if (!this.nativeAdShowing) {
            AdLoader.getInstance().showNativeAd(this.mRl205, "l305", new AdListener() {
                @Override
                public void onAdDismiss(AdNativeExpressResponse response) {
                    super.onAdDismiss(response);
                    AC_Main.this.nativeAdShowing = false;
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();
                    AC_Main.this.nativeAdShowing = true;
                    Log.i("DelayLoadAdTag", "native ad onAdShow");
                }
            });
        }
    }

    /**
     * Keyframes 0.9, 1, 1, 0.9 make the text grow, hold, then shrink each 500 ms cycle, forever
     * until onDestroy cancels it; this needs home_clear already bound.
     */
    private void startHomeClearPulse() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.9F, 1.0F, 1.0F, 0.9F);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.9F, 1.0F, 1.0F, 0.9F);
        this.pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(this.home_clear, new PropertyValuesHolder[]{scaleX, scaleY});
        this.pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        this.pulseAnimator.setDuration(500L);
        this.pulseAnimator.start();
    }

    /**
     * Subtracts the boosted percent from the last saved usage: saved 75 and boosted 20 give 55,
     * shown as 0.55 of total memory; with no saved value it starts from 20.
     */
    private void updateRamAfterClean() {
        int savedPercent = this.prefs.getInt("save_phone_boost_percent", 20);
        int boostPercent = AppLaunchUtil.getBoostedPercent(this.mActivity);
        int usedPercent = savedPercent - boostPercent;
        this.prefs.put("notification_boost_present_green", usedPercent);
        LogUtil.error("saveRamUsed == " + usedPercent);

        long ramTotal = VipUtil.getTotalRam(this);
        // Dividing by 100.0F keeps the fraction, so 55 becomes 0.55 rather than 0.
        float percent = usedPercent / 100.0F;
        this.wbcvRam.setPercent(percent, true);
        this.tvRamUsed.setText("已运行内存 " + VipUtil.formatSize(this, (long) (ramTotal * percent)));
        this.tvStatusCleanRam.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_small_good_bg));
    }

    /**
     * Shows used storage minus the size CleanManager reports as cleaned, and the running total
     * cleaned, with spaces removed from the formatted size.
     */
    private void updateRomAfterClean() {
        long romTotal = VipUtil.getTotalRom();
        long cleanSize = CleanManager.getInstance().getCacheData().mCleanSize;
        long romUsed = VipUtil.getUsedRom() - cleanSize;
        this.wbcvRom.setPercent((float) romUsed / romTotal, true);
        this.tvRomTotal.setText("内部总存储 " + VipUtil.formatSize(this, romTotal));
        this.tvRomUsed.setText("已用总存储 " + VipUtil.formatSize(this, romUsed));
        this.tvRubbishWaitClean.setText("已为您清理" + VipUtil.formatSize(this.mActivity, AppLaunchUtil.getTotalCleanedSize(this.mActivity)).replace(" ", "") + "垃圾");
    }

    /**
     * Always returns true so that onKeyDown reports the key as handled.
     */
    private boolean onBackKeyPressed() {
        this.exitWithConfirm();
        return true;
    }

    // a second back press within two seconds exits the app
    private void exitWithConfirm() {
        try {
            // With the press time kept from the last toast, a press 1500 ms after it exits, while
            // one at 2500 ms shows the toast again and restarts the window.
            if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                this.lastBackPressTime = System.currentTimeMillis();
            } else {
                // Before exiting it clears all notifications posted by the app and hands null to
                // the ad SDK.
                NotificationManager notificationManager = (NotificationManager) this.getSystemService("notification");
                notificationManager.cancelAll();
                com.qb.adsdk.k_2.D().D0(null);
                AppManager.getInstance().exitApp(Boolean.TRUE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // reads the capacity through the hidden PowerProfile class, 3500 mAh when unavailable
    private int getBatteryCapacity() {
        // Starts at 0 so that any reflection failure, or a non-positive result, leads to the 3500
        // fallback.
        double capacity = 0.0D;

        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(this);
            capacity = (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return capacity > 0.0D ? (int) capacity : 3500;
    }

    /**
     * Colors only the size part: for "1.2GB" the span covers indices 0 to 5. With
     * SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start would take the color and text appended
     * at the end would not.
     */
    private SpannableStringBuilder buildTrashLabel(String sizeText) {
        int length = sizeText.length();
        String label = sizeText + " 垃圾待清理";
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.highlightColor);
        builder.setSpan(colorSpan, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Handles the notification-bar extras on every launch. The splash interstitial is shown only
     * for intents delivered through onNewIntent, and only when one is not already showing.
     */
    private void handleLaunchIntent(Intent intent, boolean newIntent) {
        if (intent != null) {
            // The extra's presence decides whether anything is reported, and its value decides
            // between opening the feature and reporting a plain view event.
            if (intent.hasExtra("INTENT_EXTRA_PHONE_CLEAN")) {
                if (intent.getBooleanExtra("INTENT_EXTRA_PHONE_CLEAN", false)) {
                    StatisticsUtil.onEventWithValue("user_active_click", "点击常驻通知栏垃圾清理");
                    PhoneCleanActivity.launchFromShortcut(mActivity);
                    StatisticsUtil.onEvent("notification_bar_clean_click");
                } else {
                    StatisticsUtil.onEvent("notification_bar_view_more");
                }
            }

            if (intent.hasExtra("INTENT_EXTRA_PHONE_BOOST")) {
                if (intent.getBooleanExtra("INTENT_EXTRA_PHONE_BOOST", false)) {
                    StatisticsUtil.onEventWithValue("user_active_click", "点击常驻通知栏内存加速");
                    PhoneBoostActivity.start(mActivity);
                    StatisticsUtil.onEvent("notification_bar_push_to_pass_false");
                } else {
                    StatisticsUtil.onEvent("notification_bar_push_to_pass_true");
                }
            }

            // By this point onNewIntent has already called setIntent, so getIntent returns the
            // intent being handled, not the first launch intent.
            if (newIntent && this.getIntent().getBooleanExtra("fromSplash", false)) {
                if (this.interstitialAdShowing) {
                    return;
                }

                this.showInterstitialAd();
            }

        }
    }

    /**
     * True once more than 120000 ms, that is two minutes, have passed since the last clean; 90
     * seconds after a clean it returns false.
     */
    private boolean isCleanCooldownOver() {
        return System.currentTimeMillis() - AppLaunchUtil.getLastCleanTime(this.mActivity) > 120000L;
    }

    private void requestStoragePermissionsIfNeeded() {
        this.requestWriteStoragePermission();
    }

    /**
     * The callbacks keep interstitialAdShowing in step with the ad and load the native ad only
     * after the interstitial is dismissed.
     */
    private void showInterstitialAd() {
        AdLoader.getInstance().showAd(this, "t201", new AdCallback() {
            @Override
            public void onAdDismiss() {
                super.onAdDismiss();
                AC_Main.this.interstitialAdShowing = false;
                AC_Main.this.loadDelayedNativeAd();
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                AC_Main.this.interstitialAdShowing = true;
            }
        });
    }

    /**
     * Same two-minute test as isCleanCooldownOver but counted from the last boost time.
     */
    private boolean isBoostCooldownOver() {
        return System.currentTimeMillis() - AppLaunchUtil.getLastBoostTime(this.mActivity) > 120000L;
    }

    private void applyStatusBarColor(int color) {
        this.getWindow().setStatusBarColor(color);
    }

    private void reportScanStart(String eventKey) {
    }

    /**
     * Used by every posted runnable and by the battery receiver to skip view work once the
     * activity is finishing or destroyed, or when mActivity is null.
     */
    public boolean isActivityAlive() {
        return this.mActivity != null && !this.mActivity.isFinishing() && !this.mActivity.isDestroyed();
    }

    @OnClick({R.id.tv_status_clean_rom, R.id.tv_status_clean_ram, R.id.tv_clean_battery, R.id.tv_clean_temperature, R.id.rl_net_speed, R.id.rl_we_chat, R.id.tv_clean_music, R.id.tv_clean_video, R.id.tv_clean_picture, R.id.hmv_setting, R.id.hmv_permiss_mgr, R.id.hmv_feed_back, R.id.hmv_about_us, R.id.iv_fixed, R.id.iv_expand, R.id.home_clear, R.id.home_clear_gro})
    public void onClick(View view) {
        // The map is built before the click gate but only filled by the clean, battery and cooling
        // cases, each under the "source" key.
        HashMap<String, String> params = new HashMap<>();
        // A tap rejected by ClickUtil.canClick() returns before any reporting or navigation.
        if (!ClickUtil.canClick()) {
            return;
        }
        String source = "首页内部存储";
        switch (view.getId()) {
            case R.id.hmv_about_us:
                this.startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.hmv_feed_back:
                EventReporter.onEvent("my_feedback_click");
                this.startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.hmv_permiss_mgr:
                this.startActivity(AC_ContainFGBase.createIntent(this, FG_FunFixed.class.getName(), this.getResources().getString(R.string.nav_menu_1)));
                break;
            case R.id.hmv_setting:
                this.startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.home_clear:
            case R.id.home_clear_gro:
                // Before the scan ends only a toast appears. After it ends, the clean screen opens
                // if two minutes have passed since the last clean, and otherwise ResultActivity
                // opens with code 122.
                if (this.scanFinished) {
                    if (this.isCleanCooldownOver()) {
                        if (view.getId() == R.id.tv_status_clean_rom) {
                            StatisticsUtil.onEvent("home_page_storage_clean_false");
                        } else {
                            StatisticsUtil.onEvent("home_page_one_click_clear_false");
                            source = "首页一键清理";
                        }

                        params.put("source", source);
                        StatisticsUtil.onEvent("phone_clean", params);
                        PhoneCleanActivity.launch(this.mActivity);
                    } else {
                        ResultActivity.start(this, 122, true);
                    }
                } else {
                    ToastUtil.show(BaseApplication.getContext(), "扫描中请稍后...");
                }

                StatisticsUtil.onEvent("home_but_click");
                break;
            case R.id.iv_expand:
                StatisticsUtil.onEvent("menu_click");
                this.mDrawerLayout.openDrawer(Gravity.START);
                break;
            // Passes fromMenu as false, whereas the drawer's permission entry opens the same
            // fragment without that bundle.
            case R.id.iv_fixed: {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromMenu", false);
                this.startActivity(AC_ContainFGBase.createIntent(this, FG_FunFixed.class.getName(), this.getResources().getString(R.string.nav_menu_1_1), bundle));
                break;
            }
            case R.id.rl_net_speed:
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击网络加速");
                this.onNetSpeedClick();
                break;
            case R.id.rl_we_chat:
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击微信清理");
                this.onWeChatCleanClick();
                break;
            case R.id.tv_clean_battery: {
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击超强省电");
                String eventKey;
                String batterySource;
                if (view.getId() == R.id.tv_clean_battery) {
                    eventKey = "home_page_dump_energy_false";
                    batterySource = "首页所剩电量";
                } else {
                    batterySource = "首页超强省电";
                    eventKey = "home_page_power_saving_false";
                }

                params.put("source", batterySource);
                StatisticsUtil.onEvent("phone_save_electricity", params);
                this.onBatteryCardClick(eventKey);
                break;
            }
            case R.id.tv_clean_music:
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击清除音频");
                this.onAudioCleanClick();
                break;
            case R.id.tv_clean_picture:
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击相册管理");
                this.onPhotoCleanClick();
                break;
            case R.id.tv_clean_temperature: {
                // Set before the event is reported so that onTemperatureCardClick passes status 2
                // to the cooling screen.
                this.temperatureTag = 2;
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击瞬间降温");
                String eventKey;
                String coolingSource;
                if (view.getId() == R.id.tv_clean_temperature) {
                    eventKey = "home_page_battery_cooling_false";
                    coolingSource = "首页电池温度";
                } else {
                    coolingSource = "首页瞬间降温";
                    eventKey = "home_page_instant_cooling_false";
                }

                params.put("source", coolingSource);
                StatisticsUtil.onEvent("phone_cooling", params);
                this.onTemperatureCardClick(eventKey, this.temperatureTag);
                break;
            }
            case R.id.tv_clean_video:
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击视频删除");
                this.onVideoCleanClick();
                break;
            case R.id.tv_status_clean_rom:
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击一键清理");
                // Same flow as the home_clear case, but written with early breaks; it also records
                // an active-click event first.
                if (this.scanFinished) {
                    if (this.isCleanCooldownOver()) {
                        if (view.getId() == R.id.tv_status_clean_rom) {
                            StatisticsUtil.onEvent("home_page_storage_clean_false");
                        } else {
                            StatisticsUtil.onEvent("home_page_one_click_clear_false");
                            source = "首页一键清理";
                        }

                        params.put("source", source);
                        StatisticsUtil.onEvent("phone_clean", params);
                        PhoneCleanActivity.launch(this.mActivity);
                        break;
                    }
                    ResultActivity.start(this, 122, true);
                    break;
                }
                ToastUtil.show(BaseApplication.getContext(), "扫描中请稍后...");
                break;
            default:
                break;
        }
    }

    /**
     * Opens the battery scan only while cleaning is advised and reports the event only then;
     * otherwise it shows ResultActivity with code 112.
     */
    private void onBatteryCardClick(String eventKey) {
        if (AlertConditionChecker.needBatteryClean(this)) {
            StatisticsUtil.onEvent(eventKey);
            this.startActivity(new Intent(this, BatteryScanActivity.class));
        } else {
            ResultActivity.start(this, 112, true);
        }

    }

    /**
     * Without storage permission it starts the request and does not open the screen; the user must
     * tap again after granting.
     */
    private void onAudioCleanClick() {
        StatisticsUtil.onEvent("home_page_audio_file_click");
        if (this.lacksStoragePermission()) {
            this.requestStoragePermissionsIfNeeded();
        } else {
            this.startActivity(new Intent(this, AudioCleanActivity.class));
        }

    }

    private void onPhotoCleanClick() {
        StatisticsUtil.onEvent("home_page_photo_files_click");
        if (this.lacksStoragePermission()) {
            this.requestStoragePermissionsIfNeeded();
        } else {
            this.startActivity(new Intent(this, PictureCleanActivity.class));
        }

    }

    private void onVideoCleanClick() {
        StatisticsUtil.onEvent("home_page_video_files_click");
        if (this.lacksStoragePermission()) {
            this.requestStoragePermissionsIfNeeded();
        } else {
            this.startActivity(new Intent(this, VideoCleanActivity.class));
        }

    }

    /**
     * Checks connectivity first. When a speed-up is advised, the current time is stored before the
     * scan screen opens, which starts the cooldown that updateNetSpeedState measures.
     */
    private void onNetSpeedClick() {
        StatisticsUtil.onEvent("home_pange_network_speed_up_false");
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.show(this, "当前网络不可用");
        } else if (AlertConditionChecker.needNetSpeedUp(this)) {
            this.prefs.put("clean_time_net_speed", System.currentTimeMillis());
            this.startActivity(new Intent(this, NetSpeedScanActivity.class));
        } else {
            ResultActivity.start(this, 114, true);
        }

    }

    private void onRedPacketClick() {
        StatisticsUtil.onEvent("home_red_quick");
        if (AlertConditionChecker.needRedPacket(this)) {
            this.startActivity(new Intent(this, RedPacketAnimActivity.class));
        } else {
            ResultActivity.start(this, 115, true);
        }

    }

    /**
     * Reports and opens the cooling scan only when cooling is advised, passing the status value;
     * otherwise it shows ResultActivity with code 113.
     */
    private void onTemperatureCardClick(String eventKey, int temperatureStatus) {
        if (AlertConditionChecker.needCooling(this)) {
            StatisticsUtil.onEvent(eventKey);
            Intent intent = new Intent(this, TemperatureScanActivity.class);
            intent.putExtra("TEMPERATURE_STATUS", temperatureStatus);
            this.startActivity(intent);
        } else {
            ResultActivity.start(this, 113, true);
        }

    }

    /**
     * Checks storage permission, then whether the app reported by WeChatUtil.isInstalled is
     * present, and shows a toast when it is not.
     */
    private void onWeChatCleanClick() {
        StatisticsUtil.onEvent("home_page_wechat_clean_click");
        if (this.lacksStoragePermission()) {
            this.requestStoragePermissionsIfNeeded();
        } else if (WeChatUtil.isInstalled(this)) {
            this.startActivity(new Intent(this, WeChatCleanActivity.class));
        } else {
            ToastUtil.show(this, "您尚未安装微信");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: colors and prefs must exist before initViews and the update
        // methods, and ButterKnife.bind must come before any code that touches a bound view.
        super.onCreate(savedInstanceState);
        ActivitySetup.apply(this);
        this.setContentView(R.layout.ac_main);
        this.highlightColor = ContextCompat.getColor(this, R.color.ColorHighlight2);
        this.goodColor = ContextCompat.getColor(this, R.color.ColorGood);
        this.seriousColor = ContextCompat.getColor(this, R.color.ColorSerious);
        this.prefs = new SpHelper(this, "sugarBean");

        this.unbinder = ButterKnife.bind(this);
        this.initViews();
        // The upgrade check is delayed 100 ms and dropped if the activity has already gone by
        // then.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AC_Main.this.isActivityAlive()) {
                    return;
                }

                UpgradeManager.getInstance(AC_Main.this).checkUpgrade(true);
            }
        }, 100L);
        // Marks the first entry as done so that later reads of KEY_FIRST_ENTER see false.
        this.prefs.put(FragmentConstants.KEY_FIRST_ENTER, Boolean.FALSE);
        StatisticsUtil.onEvent("home_page_show");
        this.startHomeClearPulse();
        this.updateTemperatureState();
        this.updateBatteryState();
        this.updateNetSpeedState();
        this.updateRamState();
        this.updateRomState();
        Log.i("DelayLoadAdTag", "main activity onCreate");
        // Requested now and again after 1000 ms; the second call is skipped only if the first ad
        // has already reported onAdShow.
        this.loadDelayedNativeAd();
        (new Handler()).postDelayed(() -> {
            this.loadDelayedNativeAd();
        }, 1000L);
        this.updateFixedIcon();
        NotificationHelper.getInstance().init(this);
        // Passing false means a cold launch never shows the splash interstitial from here, only
        // the notification-bar actions.
        this.handleLaunchIntent(this.getIntent(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The infinite animators would keep running on the released views; a scan still running
        // never reached their cancel.
        if (this.rotateAnimator != null) {
            this.rotateAnimator.cancel();
            this.floatingRotateAnimator.cancel();
        }
        if (this.pulseAnimator != null) {
            this.pulseAnimator.cancel();
        }
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ET_TokenLogic tokenLogic) {
        // Three task ids are handled: an invalid token clears the USER_INFO prefs; a network
        // failure shows the server error, adding the description only when connected; a missing
        // token clears the prefs and relaunches this screen asking for login.
        if (tokenLogic.taskId == ET_TokenLogic.TASKID_TOKEN_INVALIDE) {
            SpHelper userInfo = new SpHelper(this, "USER_INFO");
            userInfo.clear();
        } else {
            if (tokenLogic.taskId == ET_TokenLogic.TASKID_NETWORK_INVALIDE) {
                if (NetworkUtil.isConnected(this)) {
                    ToastUtil.show(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.server_error) + tokenLogic.getErrorDesc());
                } else {
                    ToastUtil.show(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.server_error));
                }
            } else if (tokenLogic.taskId == ET_TokenLogic.TASKID_TOKEN_LESS) {
                SpHelper userInfo = new SpHelper(this, "USER_INFO");
                userInfo.clear();
                Intent intent = new Intent(this, AC_Main.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top, delivering the
                // intent through onNewIntent rather than creating a second home screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("is_back_to_home", true);
                intent.putExtra("needLogin", true);
                this.startActivity(intent);
            }
        }

    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventShowAD(ET_HomeInterADShow adShowEvent) {
        // Removing the sticky event first keeps it from being delivered again when a subscriber
        // registers later, so each posted event shows at most one interstitial.
        EventBus.getDefault().removeStickyEvent(adShowEvent);
        this.showInterstitialAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key down goes to onBackKeyPressed(). Returning true
        // consumes it, so the default finish never runs and exiting only happens through
        // exitWithConfirm.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ? this.onBackKeyPressed() : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleLaunchIntent, which reads getIntent to check the
        // fromSplash flag.
        this.setIntent(intent);
        Log.i("DelayLoadAdTag", "onNewIntent");
        this.handleLaunchIntent(this.getIntent(), true);
    }

    @OnClick({R.id.item_phone_boost, R.id.tv_status_clean_ram})
    void onPhoneBoostClick(View view) {
        // Gated by ClickUtil.canClickAgain, a separate gate from the one onClick uses. The source
        // label is the boost one unless the tap came from the RAM status button.
        if (ClickUtil.canClickAgain()) {
            if (R.id.item_phone_boost == view.getId()) {
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击一键加速");
            }

            String source = "首页一键加速";
            if (R.id.item_phone_boost != view.getId()) {
                if (R.id.tv_status_clean_ram == view.getId()) {
                    source = "首页内存清理";
                }
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("source", source);
            StatisticsUtil.onEvent("phone_to_speed_up", params);
            // Follows the same rule as the clean taps but uses the boost cooldown; when that has
            // not passed, ResultActivity opens with code 121.
            if (this.scanFinished) {
                if (this.isBoostCooldownOver()) {
                    if (R.id.item_phone_boost == view.getId()) {
                        StatisticsUtil.onEvent("home_page_push_to_pass_false");
                    } else if (R.id.tv_status_clean_ram == view.getId()) {
                        StatisticsUtil.onEvent("home_page_cleanram_false");
                    }

                    PhoneBoostActivity.start(this.mActivity);
                } else {
                    ResultActivity.start(this, 121, true);
                }
            } else {
                ToastUtil.show(BaseApplication.getContext(), "扫描中请稍后...");
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag makes the device info update run only once, on the first permission result ever
        // received, whatever was granted.
        if (!SpHelper.getInstance().getBoolean("is_opened_permission")) {
            SpHelper.getInstance().putBoolean("is_opened_permission", true);
            QBReporter.updateDeviceInfo();
        }

        // storage permission denied permanently: point the user to the app settings
        if (permissions.length > 0 && !permissions[0].equals("android.permission.READ_PHONE_STATE") && grantResults[0] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            (new AlertDialog.Builder(this)).setTitle("").setMessage("该功能需要访问您的存储权限，需要到设置页面手动授权。").setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this package's app details page in system settings, where the user can
                    // grant the permission by hand.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", AC_Main.this.getApplicationContext().getPackageName(), null));
                    AC_Main.this.startActivity(intent);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a finished scan with the cooldown over, shows the saved junk size in the serious
        // color so the card stays correct after returning from another screen.
        if (this.scanFinished && this.isCleanCooldownOver()) {
            String sizeText = VipUtil.formatSize(this, AppLaunchUtil.getScannedJunkSize(this));
            tvRubbishWaitClean.setText(buildTrashLabel(sizeText));
            mViewBg.setBackgroundColor(seriousColor);
            applyStatusBarColor(getColor(R.color.ColorSerious));
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the drawer on stop means the screen never comes back with the menu still open.
        mDrawerLayout.closeDrawers();

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ET_Clean cleanEvent) {
        // TASKID_REFRESH is ignored. Ids 600, 601, 602, 604 and 606 match the ids scheduled by the
        // update methods and rerun them, and 609 refreshes the fixed icon.
        int taskId = cleanEvent.taskId;
        if (taskId != ET_Clean.TASKID_REFRESH) {
            if (taskId == ET_Clean.TASKID_CLOSE_MENU) {
                this.mDrawerLayout.closeDrawer(Gravity.START);
            } else if (taskId == 600) {
                this.updateBatteryState();
            } else if (taskId == 601) {
                this.updateTemperatureState();
            } else if (taskId == 602) {
                this.updateRamState();
            } else if (taskId == 604) {
                // The background is reset to the good color first, because updateRomState does not
                // change the background itself.
                this.applyStatusBarColor(this.getColor(R.color.ColorGood));
                this.mViewBg.setBackgroundColor(ContextCompat.getColor(this, R.color.ColorGood));
                this.updateRomState();
            } else if (taskId == 606) {
                this.updateNetSpeedState();
            } else if (taskId == 609) {
                this.updateFixedIcon();
            }
        }

    }

    /**
     * Hides the fix shortcut once VipUtil.isAllFixed reports true, and shows it otherwise; it runs
     * at creation and on ET_Clean task 609.
     */
    protected void updateFixedIcon() {
        if (VipUtil.isAllFixed()) {
            this.iv_fixed.setVisibility(View.GONE);
        } else {
            this.iv_fixed.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.iv_notification})
    public void onNotificationClick() {
        NotificationActivity.launch(mActivity);
    }

}
