/*
 * Drives the home dashboard: it shows RAM, storage, junk and battery figures and a side drawer,
 * and sends each tile's click to a feature screen. When the view is created, it registers on
 * EventBus, starts the pulse, rotation, wave and Lottie animations, and polls the shared
 * JunkScanManager holder every 200 ms to show the growing junk size. A ScanEvent of type 1 stops
 * that poll and refreshes the cards. Each card picks between "recently cleaned" and "needs
 * cleaning" text by checking whether the stored AppLaunchUtil timestamp is within two minutes.
 * Storage-gated tiles record their target in pendingPage and ask MainActivity for storage access;
 * openPendingPage then launches that target.
 */
package com.melnetec.superclean.activity.main;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.common.android.library_common.util_common.NetworkUtil;
import com.common.android.library_common.fragment.tab.FG_Tab;
import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_common.AppInfoUtil;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.apk.PhoneApkManagerActivity;
import com.melnetec.superclean.activity.app.PhoneAppManagerActivity;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.bigfile.PhoneBigFileManagerActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.cleanaudio.AudioCleanActivity;
import com.melnetec.superclean.activity.cleanpicture.PictureCleanActivity;
import com.melnetec.superclean.activity.cleanvideo.VideoCleanActivity;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.home.FG_FunFixed;
import com.melnetec.superclean.activity.netspeed.NetSpeedScanActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.activity.setting.AboutUsActivity;
import com.melnetec.superclean.activity.setting.FeedBackActivity;
import com.melnetec.superclean.activity.setting.SettingActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.activity.wechat.WeChatCleanActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.eventtypes.RefreshUserInfoEvent;
import com.melnetec.superclean.bean.eventtypes.ScanEvent;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.customview.BezierCurvePercentView;
import com.melnetec.superclean.customview.HorizonMenuView;
import com.melnetec.superclean.customview.progress.WaveBezierView;
import com.melnetec.superclean.manager.JunkScanManager;
import com.melnetec.superclean.manager.JunkScanManager.CleanSizeHolder;
import com.melnetec.superclean.service.CleanService;
import com.melnetec.superclean.utils.AdLoader;
import com.melnetec.superclean.utils.AlertConditionChecker;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.ColorSpanUtil;
import com.melnetec.superclean.utils.DialogUtils;
import com.melnetec.superclean.utils.EventReporter;
import com.melnetec.superclean.utils.UmengEventReporter;
import com.melnetec.superclean.utils.PermissionUtil;
import com.melnetec.superclean.utils.ProcessUtil;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.VipUtil;
import com.melnetec.superclean.utils.WeChatUtil;
import com.google.android.material.navigation.NavigationView;
import com.qb.adsdk.callback.AdNativeExpressResponse;

import app.config.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import ad.AdListener;

/**
 * State shared by the polling handler, the background scan thread and the lifecycle callbacks is
 * kept in plain fields. Every view write happens on the main thread, through the Handler,
 * runOnUiThread or the ThreadMode.MAIN subscribers.
 */
public class HomeFragment extends FG_Tab {

    /**
     * Only the completion step of startScanInBackground sets this to true. onResume reads it to
     * show the saved scanned size instead of live figures.
     */
    protected boolean scanFinished = false;


    /**
     * Holds the latest live estimate from the background scan, which is totalProcessSize times
     * progress. It is persisted with AppLaunchUtil.saveScannedJunkSize when that scan completes.
     */
    protected long scannedCleanSize;


    /**
     * Request code that requestStoragePermission passes to requestPermissions when it asks for
     * write access.
     */
    private static final int PERMISSION_REQUEST_CODE = 1024;

    /**
     * Created in onViewCreated and null before that, so updateRamStatus must not run earlier.
     */
    SpHelper prefs = null;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.iv_rotate)
    ImageView mIvRotate;

    @BindView(R.id.iv_expand)
    ImageView mIvExpand;

    @BindView(R.id.iv_floating_bg)
    ImageView mIvFloatingBg;

    @BindView(R.id.wbcv_rom)
    BezierCurvePercentView wbcvRom;

    @BindView(R.id.rl_205)
     ViewGroup mRl205;

    @BindView(R.id.wbcv_ram)
    BezierCurvePercentView wbcvRam;

    @BindView(R.id.hmv_about_us)
    HorizonMenuView mVisionName;


    @BindView(R.id.wv_water)
    WaveBezierView mWvWater;

    @BindView(R.id.nav_view)
    NavigationView mNavView;


    @BindView(R.id.tv_battery_temp)
    TextView tvBatteryTemp;

    @BindView(R.id.tv_battery)
    TextView tvBattery;

    @BindView(R.id.tv_cpu_temp)
    TextView tvCpuTemp;

    @BindView(R.id.tv_one_key_clean)
    TextView tvOneKeyClean;

    @BindView(R.id.tv_battery_level)
    TextView tvBatteryLevel;

    @BindView(R.id.hide_show_clear)
    RelativeLayout hideShowClear;

    @BindView(R.id.home_clear_gro)
    RelativeLayout home_clear_gro;

    @BindView(R.id.tv_clean_battery)
    TextView tvCleanBattery;
    @BindView(R.id.tv_net_speed_up)
    TextView tvNetSpeedUp;

    @BindView(R.id.vipIv)
    View vipIv;

    @BindView(R.id.home_clear)
    TextView home_clear;

    @BindView(R.id.view_bg)
    View mViewBg;

    @BindView(R.id.tv_rubbish_wait_clean)
    TextView tvRubbishWaitClean;
    @BindView(R.id.tvCleanSubTitle)
    TextView tvCleanSubTitle;
    @BindView(R.id.tvBoostSubTitle)
    TextView tvBoostSubTitle;
    @BindView(R.id.tvBigFileSubTitle)
    TextView tvBigFileSubTitle;

    @BindView(R.id.tvApkFileSubTitle)
    TextView tvApkFileSubTitle;

    @BindView(R.id.tv_clean_temperature)
    TextView tvCleanTemperature;
    @BindView(R.id.tv_rom_used)
    TextView tvRomUsed;

    @BindView(R.id.tv_rom_total)
    TextView tvRomTotal;

    @BindView(R.id.tv_ram_total)
    TextView tvRamTotal;
    @BindView(R.id.tv_ram_used)
    TextView tvRamUsed;
    @BindView(R.id.tv_status_clean_rom)
    TextView tvStatusCleanRom;
    @BindView(R.id.tv_status_clean_ram)
    TextView tvStatusCleanRam;
    @BindView(R.id.hmv_connection_custom)
    HorizonMenuView hmvCustomer;

    @BindView(R.id.statusBar)
    View statusBar;

    @BindView(R.id.title_color)
    View title_color;

    @BindView(R.id.hmv_mine_vip)
    ViewGroup hmvMineVip;

    @BindView(R.id.iv_fixed)
    ImageView iv_fixed;
    @BindView(R.id.main_menu_height)
    View main_menu_height;

    @BindView(R.id.lottie_layer_name)
    LottieAnimationView lottie_layer_name;


    private boolean statusFlagS = false;


    private long createdTime = System.currentTimeMillis();

    /**
     * Both colors are resolved in onViewCreated. goodColor is the start and seriousColor the end
     * of the background gradient in updateScanProgress, and seriousColor also tints the
     * highlighted size text.
     */
    private int goodColor;
    private int seriousColor;


    /**
     * Main-thread poll for the junk scan. Each 0x100 message either posts itself again 200 ms
     * later or stops the scan animations.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick first clears the queue. This keeps at most one tick pending, even when
            // refreshCleanStatus or startScan posts a message while another is waiting.
            handler.removeCallbacksAndMessages(null);

            // Without storage permission the scan cannot report a size. The tick then only waits
            // out a 2000 ms grace period counted from scanStartTime, rechecking every 200 ms. For
            // example, a tick 1800 ms after startScan posts again, while a tick at 2200 ms stops
            // the animation.
            if (!hostHasStoragePermission()) {
                if (System.currentTimeMillis() - scanStartTime <= 2000) {
                    handler.sendEmptyMessageDelayed(0x100, 200);
                } else {
                    stopScanAnimation();
                }
                return;
            }

            CleanSizeHolder holder = JunkScanManager.holder;
            // A scan that is not running gets the same 2000 ms grace period. If scanStartTime is
            // still 0 because startScan never ran, the elapsed time is far beyond 2000, so the
            // first tick stops the animation at once.
            if (!holder.getInstance().isScanning()) {
                if (System.currentTimeMillis() - scanStartTime <= 2000) {
                    handler.sendEmptyMessageDelayed(0x100, 200);
                } else {
                    stopScanAnimation();
                }
                return;
            }

            // Re-posts before updating the text, so the chain keeps going while isScanning() stays
            // true. onScanEvent(ScanEvent) ends it by clearing the queue.
            handler.sendEmptyMessageDelayed(0x100, 200);
            // The range passed to the highlight runs from 0 to wasteSize.length(), so only the
            // formatted size prefix gets seriousColor and the fixed suffix does not.
            String wasteSize = holder.getInstance().formatSize(holder.getInstance().getScanResult().getJunkSize());
            String wasteString = wasteSize + "垃圾待清理";
            tvRubbishWaitClean.setText(ColorSpanUtil.highlight(wasteString, 0, wasteSize.length(), seriousColor));
        }
    };

    private boolean scanStarted = false;
    /**
     * Only startScan writes this value. The poll measures its 2000 ms grace window from it.
     */
    private long scanStartTime = 0;


    /**
     * Color of the size prefix that buildRubbishText produces. It is resolved in onViewCreated.
     */
    private int highlightColor;


    // 待打开的页面：122 垃圾清理，124 安装包，125 大文件
    private int pendingPage = 0;


    /**
     * One ButterKnife handler serves most home and drawer views and switches on the view id.
     * Several ids share one case, so any case body that needs the exact source checks view.getId()
     * again.
     */
    @OnClick({R.id.iv_expand, R.id.hmv_permiss_mgr, R.id.hmv_mine_vip, R.id.hmv_connection_custom, R.id.hmv_setting,
            R.id.hmv_feed_back, R.id.hmv_about_us, R.id.iv_fixed, R.id.tv_clean_battery, R.id.tv_clean_temperature,
            R.id.rl_net_speed, R.id.tv_status_clean_rom, R.id.tv_status_clean_ram, R.id.tv_clean_video, R.id.item_video_clean,
            R.id.home_clear_gro, R.id.home_clear, R.id.tv_clean_picture, R.id.tv_clean_music, R.id.rl_we_chat,
            R.id.item_app_clean, R.id.item_apkfile_clean, R.id.item_bigfile_clean, R.id.item_phone_clean})
    public void onClick(View view) {
        // Only the battery and temperature cases fill this map. It becomes the "source" attribute
        // of their analytics event.
        HashMap<String, String> hashMap = new HashMap<>();
        // 防止多次点击
        if (!ClickUtil.canClick()) {
            // When the ClickUtil.canClick() guard refuses, the click is dropped before any
            // analytics or navigation happens.
            return;
        }
        switch (view.getId()) {
            case R.id.hmv_connection_custom:
            case R.id.hmv_feed_back:
                EventReporter.onEvent("my_feedback_click");
                startActivity(new Intent(this.requireActivity(), FeedBackActivity.class));
                break;
            case R.id.hmv_about_us:
                startActivity(new Intent(this.requireActivity(), AboutUsActivity.class));
                break;
            case R.id.hmv_mine_vip:
                // The VIP page belongs to the host, so it opens only when the host is
                // MainActivity. The drawer is closed in either case.
                if (requireActivity() instanceof MainActivity) {
                    ((MainActivity) requireActivity()).showVipPage();
                }
                mDrawerLayout.closeDrawers();
                break;
            case R.id.iv_expand:
                StatisticsUtil.onEvent("menu_click");
                mDrawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.iv_fixed:
                Bundle bundle = new Bundle();
                // fromMenu is false for the header shortcut. The drawer entry below opens the same
                // FG_FunFixed fragment with a different title and no bundle.
                bundle.putBoolean("fromMenu", false);
                startActivity(AC_ContainFGBase.createIntent(this.requireActivity(), FG_FunFixed.class.getName(), getResources().getString(R.string.nav_menu_1_1), bundle));
                break;

            case R.id.hmv_permiss_mgr:
                startActivity(AC_ContainFGBase.createIntent(this.requireActivity(), FG_FunFixed.class.getName(), getResources().getString(R.string.nav_menu_1)));
                break;

            case R.id.hmv_setting:
                startActivity(new Intent(this.requireActivity(), SettingActivity.class));
                break;
            case R.id.rl_net_speed:
                //网络加速
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击网络加速");
                StatisticsUtil.onEvent(StatisticsUtil.NET_SPEED_CLICK);
                EventReporter.onEvent("network_acceleration_click");
                openNetSpeedUp();
                break;
            case R.id.rl_we_chat:
                //微信清理
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击微信清理");
                StatisticsUtil.onEvent(StatisticsUtil.WECHAT_CLEAN_CLICK);
                EventReporter.onEvent("wechat_clean_click");
                openWeChatClean();
                break;
            case R.id.tv_clean_battery://首页所剩电量
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击超强省电");
                String source = null;

                if (view.getId() == R.id.tv_clean_battery) {
                    source = "home_page_dump_energy_false";
                    hashMap.put("source", "首页所剩电量");
                    StatisticsUtil.onEvent(StatisticsUtil.BATTERY_CAPACITY_CLICK);
                    EventReporter.onEvent("phone_status_battery_capacity_click");
                } else {
                    source = "home_page_power_saving_false";
                    hashMap.put("source", "首页超强省电");
                    StatisticsUtil.onEvent(StatisticsUtil.POWER_SAVING_CLICK);
                    EventReporter.onEvent("power_saving_click");
                }

                StatisticsUtil.onEvent("phone_save_electricity", hashMap);
                //超强省电
                openBatteryScan(source);
                break;
            // All four ids lead to onCleanClick. That method reports a different analytics event
            // per id and then starts the storage-gated launch of the clean page.
            case R.id.home_clear:
            case R.id.tv_status_clean_rom:
            case R.id.home_clear_gro:
            case R.id.item_phone_clean:
                onCleanClick(view);
                break;
            case R.id.item_apkfile_clean:
                onApkManagerClick(view);
                break;
            case R.id.item_app_clean:
                onAppManagerClick(view);
                break;
            case R.id.item_bigfile_clean:
                onBigFileClick(view);
                break;
            case R.id.item_video_clean:
            case R.id.tv_clean_video://清除视频
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击视频删除");
                EventReporter.onEvent("video_file_click");
                // Both video ids open the same screen and differ only in the Umeng event they
                // report.
                if (view.getId() == R.id.item_video_clean) {
                    UmengEventReporter.INSTANCE.onEvent("video_click");
                } else {
                    UmengEventReporter.INSTANCE.onEvent("special_video_click");
                }
                openVideoClean();
                break;
            case R.id.tv_clean_music://清除音频
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击清除音频");
                EventReporter.onEvent("sound_file_click");
                UmengEventReporter.INSTANCE.onEvent("special_audio_click");
                openAudioClean();
                break;
            case R.id.tv_clean_picture://清除图片
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击相册管理");
                EventReporter.onEvent("photo_file_click");
                UmengEventReporter.INSTANCE.onEvent("special_photo_click");
                openPhotoClean();
                break;
            case R.id.tv_clean_temperature://降温
                // The fixed type value 2 is stored in the field and passed on as the
                // TEMPERATURE_STATUS extra by openTemperatureScan.
                temperatureTag = 2;
                StatisticsUtil.onEventWithValue("user_active_click", "首页点击瞬间降温");
                String sourceT = null;
                if (view.getId() == R.id.tv_clean_temperature) {
                    sourceT = "home_page_battery_cooling_false";
                    hashMap.put("source", "首页电池温度");
                    StatisticsUtil.onEvent(StatisticsUtil.BATTERY_TEMPERATURE_CLICK);
                    EventReporter.onEvent("phone_status_battery_temperature_click");
                } else {
                    sourceT = "home_page_instant_cooling_false";
                    hashMap.put("source", "首页瞬间降温");
                }
                StatisticsUtil.onEvent("phone_cooling", hashMap);
                openTemperatureScan(sourceT, temperatureTag);
                break;
            default:
                break;
        }


    }

    // 传给温度扫描页的温度类型
    private int temperatureTag;




    /**
     * initViews binds this to vipIv. Request code 10111 must match the check in onActivityResult,
     * which shows the payment-success dialog.
     */
    private void onVipClick(View v) {
        if (!ClickUtil.canClick()) return;

        EventReporter.onEvent("home_vip_click");
        Intent intent = new Intent(this.getActivity(), ChoosePayActivity.class);
        intent.putExtra("from", 1);
        startActivityForResult(intent, 10111);
    }

    /**
     * 刷新“一键清理”卡片状态，垃圾数据过期时重新开始扫描
     */
    private void refreshCleanStatus() {
        // Without storage access the card falls back to storage occupancy. With 32 GB free of 128
        // GB, 32*100/128 = 25, so romUsedPercent is 75. Index 7 is the length of the fixed text
        // before the number, so only the number and the percent sign are highlighted.
        if (!hostHasStoragePermission()) {
            setStatusBarColor(App.instance.getColor(R.color.ColorSerious));
            mViewBg.setBackgroundColor(seriousColor);
            tvOneKeyClean.setText("一键清理");
            long ramTotal = VipUtil.getTotalRam(requireActivity());
            long ramUsed = VipUtil.getUsedRam(requireActivity());
            // The float cast avoids integer division, because the gauge takes a fraction between 0
            // and 1.
            wbcvRam.setPercent((float) ramUsed / ramTotal, false);

            long romTotal = VipUtil.getTotalRom();
            romUsedPercent = 100 - (int) ((VipUtil.getFreeRom() * 100f) / romTotal);
            String wasteSize = "手机空间已占用" + romUsedPercent + "%";
            tvRubbishWaitClean.setText(ColorSpanUtil.highlight(wasteSize, 7, wasteSize.length(), seriousColor));
            tvCleanSubTitle.setText("一键清理手机垃圾");
        } else {

            // If a clean happened within the last two minutes, the card shows the stored cleaned
            // size and no new scan starts.
            if (!isJunkCleanStale()) {
                // 显示真实清理大小
                String cleaned = VipUtil.formatSize(getContext(), AppLaunchUtil.getCleanedJunkSize(getContext()));

                String cleanedText = "已清理" + cleaned;
                tvRubbishWaitClean.setText(cleanedText);

                String cleanedStr = String.format(getString(R.string.home_cleaned_sub_title), cleaned);
                tvCleanSubTitle.setText(HtmlCompat.fromHtml(cleanedStr, 0));
            } else {
                // Otherwise the same animations as startScan run and the poll starts.
                // scanStartTime is not reset here, so the poll's grace period counts from the last
                // startScan call.
                setStatusBarColor(App.instance.getColor(R.color.ColorSerious));
                mViewBg.setBackgroundColor(seriousColor);

                // 启动旋转动画
                startRotateAnimations();
                lottie_layer_name.setAnimation("home.json");
                lottie_layer_name.setRepeatCount(LottieDrawable.INFINITE); // 无限循环
                lottie_layer_name.playAnimation();

                tvOneKeyClean.setText("正在扫描");
                handler.sendEmptyMessage(0x100);
            }
        }
    }


    /**
     * 更新 RAM 明细模块显示
     */
    private void updateRamStatus() {
        // The RAM share shown is a stored percentage minus the boosted percentage. With the
        // default of 20 and 5 boosted, 15 is saved for the notification, the gauge gets 0.15, and
        // the text shows 15% of total RAM.
        int allPercent = prefs.getInt("save_phone_boost_percent", 20);
        int usedPercent = AppLaunchUtil.getBoostedPercent(requireActivity());
        int saveRamUsed = allPercent - usedPercent;
        prefs.putInt("notification_boost_present_green", allPercent - usedPercent);
        LogUtil.error("saveRamUsed == " + (allPercent - usedPercent));
        long ramTotal = VipUtil.getTotalRam(requireActivity());


        wbcvRam.setPercent((float) saveRamUsed  / 100, true);
        tvRamUsed.setText("已运行内存 " + VipUtil.formatSize(App.instance, (long) (ramTotal * ((float) saveRamUsed  / 100))));
        tvStatusCleanRam.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.btn_small_good_bg));
    }


    private void setStatusBarColor(int color) {
        statusBar.setBackgroundColor(color);
    }

    /**
     * 清理完成后更新存储模块显示
     */
    private void updateStorageAfterClean() {
        // Used storage is reduced by the size recorded in CleanManager's cache data. For example,
        // 60 GB used minus 2 GB cleaned, out of 128 GB total, gives a gauge of 58/128, about 0.45.
        long romTotal = VipUtil.getTotalRom();
        long cleanSize = CleanManager.getInstance().getCacheData().mCleanSize;
        long romUsed = VipUtil.getUsedRom() - cleanSize;
        wbcvRom.setPercent((float) romUsed / romTotal, true);
        tvRomTotal.setText("内部总存储 " + VipUtil.formatSize(App.instance, romTotal));
        tvRomUsed.setText("已用总存储 " + VipUtil.formatSize(App.instance, romUsed));
        // Spaces are removed from the formatted total so it joins the surrounding text without
        // gaps.
        tvRubbishWaitClean.setText("已为您清理" + VipUtil.formatSize(App.instance, AppLaunchUtil.getTotalCleanedSize(App.instance)).replace(" ", "") + "垃圾");
    }

    /**
     * Follows the same path as onCleanClick but sends no analytics. The target is recorded before
     * MainActivity is asked for storage access, and the host is notified at once when
     * requestStorageAccess returns true.
     */
    public void goToCleanPage() {
        pendingPage = 122;
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.requestStorageAccess()) {
                mainActivity.onStoragePermissionReady();
            }
        }
    }

    /**
     * Launches the screen recorded in pendingPage. A value of 0, or any value not listed, does
     * nothing. The field is not cleared here, so a second call opens the same page again.
     */
    public void openPendingPage() {
        if (122 == pendingPage) {
            PhoneCleanActivity.launchFromHome(requireActivity());
        } else if (125 == pendingPage) {
            PhoneBigFileManagerActivity.Companion.start(requireActivity());
        } else if (124 == pendingPage) {
            // The APK manager opens only when the shared scan found APK bytes. Otherwise the
            // result screen opens with the same code, 124.
            if (JunkScanManager.holder.getInstance().getScanResult().getApkSize() > 0) {
                PhoneApkManagerActivity.Companion.start(requireActivity());
            } else {
                ResultActivity.start(requireActivity(), pendingPage, true);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Objects.equals accepts a missing payStatus extra without failing, so only an explicit
        // success value shows the dialog. The dialog's callback leads to goToCleanPage.
        if (requestCode == 10111 && data != null && Objects.equals(data.getStringExtra("payStatus"), "success")) {
            DialogUtils.INSTANCE.showVipPaySuccess(requireActivity(), CleanManager.getInstance().getUser(), () -> onPaySuccessRefresh());
        }
    }

    /**
     * Returns null typed as Unit, because the dialog callback is a Kotlin function type.
     */
    private Unit onPaySuccessRefresh() {
        goToCleanPage();
        return null;
    }

    @OnClick({R.id.item_phone_boost, R.id.tv_status_clean_ram})
    void onPhoneBoostClick(View view) {
        // This uses ClickUtil.canClickAgain, a different guard from the canClick that onClick
        // uses.
        if (!ClickUtil.canClickAgain()) return;

        if (view.getId() == R.id.item_phone_boost) {
            StatisticsUtil.onEventWithValue("user_active_click", "首页点击一键加速");
        }

        HashMap<String, String> hashMap = new HashMap<>();
        String strSource = "首页一键加速";
        if (R.id.item_phone_boost == view.getId()) {
            StatisticsUtil.onEvent(StatisticsUtil.PHONE_BOOST_CLICK);
            EventReporter.onEvent("one_accelerate_click");
            UmengEventReporter.INSTANCE.onEvent("one_accelerate_click");
        } else if (R.id.tv_status_clean_ram == view.getId()) {
            strSource = "首页内存清理";

            StatisticsUtil.onEvent(StatisticsUtil.RAM_STATUS_CLICK);
            EventReporter.onEvent("phone_status_ram_click");
            UmengEventReporter.INSTANCE.onEvent("internal_storage_click");
        }
        hashMap.put("source", strSource);
        StatisticsUtil.onEvent("phone_to_speed_up", hashMap);


        CleanSizeHolder holder = JunkScanManager.holder;
        // The boost flow needs either a running scan or a non-empty installed-app list. An empty
        // list with no scan is treated as missing app-list permission, and the user is sent to the
        // settings page.
        if (holder.getInstance().isScanning() || !holder.getInstance().getAppList().isEmpty()) {
            // If the last boost was within two minutes, the result screen opens instead. For
            // example, a boost 90 s ago is inside the 120000 ms window.
            if (isMemoryStale()) {
                PhoneBoostActivity.start(requireActivity());
            } else {
                ResultActivity.start(requireActivity(), 121, true);
            }
        } else {
            ToastUtil.show(getContext(), "请打开应用列表权限");
            openAppPermissionSettings();
        }
    }

    /**
     * Colors only the size prefix. For "1.2GB" the span covers indices 0 to 5, and
     * SPAN_INCLUSIVE_EXCLUSIVE leaves the following space and suffix in the default color.
     */
    private SpannableStringBuilder buildRubbishText(String sizeStr) {
        String wasteString = sizeStr + " 垃圾待清理";
        int sizeLength = sizeStr.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(wasteString);
        ssb.setSpan(new ForegroundColorSpan(highlightColor), 0, sizeLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    private void update() {
    }

    /**
     * 获取电池容量（反射调用 PowerProfile API）
     */
    private int queryBatteryCapacity() {
        // Reads the capacity through reflection on the internal PowerProfile class. If the call
        // fails or the value is not positive, capacity stays at or below 0 and 3500 is returned.
        // Otherwise the double is truncated, so 4000.5 becomes 4000.
        double capacity = 0;
        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(requireContext());
            // The invoked result is unboxed as a double. If the call returns a different type, it
            // throws and ends up in the catch.
            capacity = (double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return capacity > 0 ? (int) capacity : 3500;
    }

    private void initViews() {

        // Sizes the placeholder to the height that ProcessUtil.getStatusBarHeight reports. The
        // LinearLayout params assume the placeholder's parent is a LinearLayout.
        LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ProcessUtil.getStatusBarHeight()
        );
        statusBar.setLayoutParams(statusBarParams);

        mVisionName.setContent(getResources().
                getString(R.string.version_hint, AppInfoUtil.getVersionName(requireContext())));


        tvBatteryLevel.setText("电池容量" + queryBatteryCapacity() + "mAh");

        // 调整抽屉导航宽度
        adjustNavWidth();

        // 设置 NavigationView 关闭按钮
        bindNavHeaderClose(mNavView);

        // 联系客服标题
        hmvCustomer.setTitle(TextUtils.isEmpty(GlobalConfig.customerService) ? "联系客服" : GlobalConfig.customerService);

        // The user may be null, and then both VIP views keep their layout visibility. A permanent
        // user or the hidden-feature flag hides both. Otherwise only the badge is made visible,
        // and the drawer entry keeps its layout state.
        UserEntity user = CleanManager.getInstance().getUser();

        if (null != user) {
            if (user.isPermanent || CleanManager.Companion.isHiddenFeature()) {
                vipIv.setVisibility(View.GONE);
                hmvMineVip.setVisibility(View.GONE);
            } else {
                vipIv.setVisibility(View.VISIBLE);
            }
        }
        vipIv.setOnClickListener(this::onVipClick);
    }

    /**
     * The division runs before the multiplication. A 1080 px screen gives 360*2 = 720, and 1081 px
     * also gives 720.
     */
    private void adjustNavWidth() {
        ViewGroup.LayoutParams layoutParams = mNavView.getLayoutParams();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = (widthPixels / 3) * 2;
        mNavView.setLayoutParams(layoutParams);
    }

    /**
     * Relies on the navigation view having a header at index 0 that contains R.id.iv_icon. Tapping
     * that icon closes the start drawer.
     */
    protected void bindNavHeaderClose(NavigationView navView) {
        View headerView = navView.getHeaderView(0);
        ImageView ivIcon = headerView.findViewById(R.id.iv_icon);
        ivIcon.setOnClickListener(v -> mDrawerLayout.closeDrawer(Gravity.START));
    }

    /**
     * The analytics event depends on the source id. home_clear and home_clear_gro both fall to the
     * last branch.
     */
    private void onCleanClick(View view) {
        if (view.getId() == R.id.item_phone_clean) {
            UmengEventReporter.INSTANCE.onEvent("phone_clean_click");
        } else if (view.getId() == R.id.tv_status_clean_rom) {
            UmengEventReporter.INSTANCE.onEvent("storage_click");
        } else {
            UmengEventReporter.INSTANCE.onEvent("one_clean_click");
        }

        // pendingPage is set before access is requested, so openPendingPage knows the target
        // whether access is granted now or later.
        pendingPage = 122;
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.requestStorageAccess()) {
                mainActivity.onStoragePermissionReady();
            }
        }
    }

    /**
     * Applies the same app-list rule as onPhoneBoostClick. With no running scan and no apps, the
     * list is treated as unreadable and the app-list settings page opens.
     */
    private void onAppManagerClick(View view) {
        UmengEventReporter.INSTANCE.onEvent("app_click");
        CleanSizeHolder holder = JunkScanManager.holder;
        if (!holder.getInstance().isScanning() && holder.getInstance().getAppList().isEmpty()) {
            ToastUtil.show(getContext(), "请打开应用列表权限");
            openAppPermissionSettings();
        } else {
            PhoneAppManagerActivity.start(requireActivity());
        }
    }

    private void onBigFileClick(View view) {
        UmengEventReporter.INSTANCE.onEvent("big_file_click");

        // Records the big-file page, then follows the same storage-access path as onCleanClick.
        pendingPage = 125;
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.requestStorageAccess()) {
                mainActivity.onStoragePermissionReady();
            }
        }
    }

    private void onApkManagerClick(View view) {
        UmengEventReporter.INSTANCE.onEvent("package_click");

        // Records the APK page. openPendingPage decides later whether APKs were found.
        pendingPage = 124;
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.requestStorageAccess()) {
                mainActivity.onStoragePermissionReady();
            }
        }
    }


    /**
     * Checks only WRITE_EXTERNAL_STORAGE. Returns true when it is already granted. Otherwise it
     * reports the prompt, requests the permission with PERMISSION_REQUEST_CODE and returns false,
     * so the grant arrives through the fragment's permission result.
     */
    private boolean requestStoragePermission() {
        List<String> permissions = new ArrayList<>();

        //添加没有申请过的权限
        if (requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissions.isEmpty()) {
            return true;
        }
        UmengEventReporter.INSTANCE.onEvent("storage_show");

        String[] permissionsToRequest = new String[permissions.size()];
        permissions.toArray(permissionsToRequest);
        requestPermissions(permissionsToRequest, PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * scanStartTime must be set before the first tick, so the poll's 2000 ms grace window starts
     * from this call.
     */
    private void startScan() {

        scanStartTime = System.currentTimeMillis();

        // 启动旋转动画
        startRotateAnimations();
        lottie_layer_name.setAnimation("home.json");
        lottie_layer_name.setRepeatCount(LottieDrawable.INFINITE); // 无限循环
        lottie_layer_name.playAnimation();

        // 开始扫描
        tvOneKeyClean.setText("正在扫描");


        handler.sendEmptyMessage(0x100);

    }

    /**
     * Pulses the home_clear button. startPulseAndScan creates it.
     */
    private ObjectAnimator pulseAnimator;

    private void startPulseAndScan() {

        // The keyframes 0.9, 1, 1 and 0.9 are spread over 500 ms. The button grows in the first
        // third, holds, and shrinks in the last third, and this repeats forever.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1f,1f, 0.9f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1f, 1f,0.9f);

        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(home_clear, pvhScaleX, pvhScaleY);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setDuration(500);
        pulseAnimator.start();

        startScan();
    }

    /**
     * Uses rotateAnimator and floatingAnimator, which only startRotateAnimations creates, so this
     * must run after that method.
     */
    private void stopScanAnimation() {
        // 扫描结束，停止动画
        lottie_layer_name.cancelAnimation();
        lottie_layer_name.setVisibility(View.GONE);

        // The wave is set to full and redrawn before it is stopped and hidden, so the last frame
        // shown is full.
        mWvWater.setProgress(1.0f);
        mWvWater.invalidate();
        mWvWater.stopWave();
        mWvWater.setVisibility(View.INVISIBLE);

        // 停止旋转动画
        rotateAnimator.cancel();
        mIvRotate.clearAnimation();
        rotateAnimator.end();
        floatingAnimator.cancel();
        tvOneKeyClean.setText("一键清理");

    }


    protected ObjectAnimator rotateAnimator;
    private ObjectAnimator floatingAnimator;

    /**
     * Each call creates new animators and overwrites the fields, so later cancels reach only the
     * newest pair. The ring and the floating background turn in opposite directions at one turn
     * per second, and the linear interpolator makes each loop join without easing.
     */
    private void startRotateAnimations() {
        // 主圆环旋转动画
        rotateAnimator = ObjectAnimator.ofFloat(mIvRotate, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();

        // 浮动背景反向旋转
        floatingAnimator = ObjectAnimator.ofFloat(mIvFloatingBg, "rotation", 0f, -360f);
        floatingAnimator.setDuration(1000);
        floatingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        floatingAnimator.setInterpolator(new LinearInterpolator());
        floatingAnimator.start();

        // 启动水波动画
        mWvWater.startWave();
    }

    /**
     * Scans installed apps on a new thread. Progress and completion are posted to the main thread
     * and dropped when isActivityAlive is false. The completion step persists the last estimate
     * and sets scanFinished, which onResume uses.
     */
    protected void startScanInBackground() {

        tvOneKeyClean.setText("正在扫描");

        // 开始背景扫描动画
        lottie_layer_name.setAnimation("home.json");
        lottie_layer_name.setRepeatCount(LottieDrawable.INFINITE); // 无限循环
        lottie_layer_name.playAnimation();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 在后台线程执行扫描
                    long startTime = System.currentTimeMillis();
                    List<BN_AppInfo> appInfos = VipUtil.scanInstalledApps(HomeFragment.this.requireActivity(), new VipUtil.ScanCallback() {
                        @Override
                        public void onProgress(final float progress, final long totalProcessSize) {
                            HomeFragment.this.requireActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isActivityAlive()) {
                                        return;
                                    }

                                    // 更新水波进度和背景渐变
                                    mWvWater.setProgress(progress);
                                    updateScanProgress(progress);
                                    // 实时更新已扫描的垃圾大小
                                    long size = (long) (totalProcessSize * progress);
                                    // The estimate grows with progress. A total of 400 MB at
                                    // progress 0.25 gives 100 MB, which is then shown with spaces
                                    // removed.
                                    scannedCleanSize = size;
                                    String wasteSize = VipUtil.formatSize(App.instance, size).replace(" ", "");
                                    tvRubbishWaitClean.setText(buildRubbishText(wasteSize));

                                }
                            });
                        }
                    });
                    // Stores the scan result on the application object, where code outside this
                    // fragment can reach it.
                    App.instance.setAppInfos(appInfos);
                    LogUtil.log("扫描安装的app耗时时间 = " + (System.currentTimeMillis() - startTime));
                    // 更新UI（主线程）
                    HomeFragment.this.requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (!isActivityAlive()) {
                                return;
                            }
                            // 扫描完成，水波填满并停止
                            mWvWater.setProgress(1f);
                            mWvWater.invalidate();
                            mWvWater.stopWave();

                            mWvWater.setVisibility(View.INVISIBLE);

                            // 停止旋转动画
                            rotateAnimator.cancel();
                            // Both animators must already exist here. startScanInBackground does
                            // not create them, so an earlier startRotateAnimations call is needed.
                            floatingAnimator.cancel();


                            lottie_layer_name.setVisibility(View.GONE);

                            tvOneKeyClean.setText("一键清理");
                            scanFinished = true;


                            // Saves the final estimate so that onResume can show it after the
                            // fragment returns.
                            AppLaunchUtil.saveScannedJunkSize(HomeFragment.this.requireActivity(), scannedCleanSize);

                            CleanService.sendCleanBroadcast(HomeFragment.this.requireActivity());
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown on this worker thread are only printed. The completion
                    // step then never runs, and the scanning animations stay on.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * ArgbEvaluator blends each color channel linearly. Progress 0 gives goodColor, 1 gives
     * seriousColor and 0.5 the midpoint. The background and the status bar get the same color.
     */
    protected void updateScanProgress(float progress) {
        // 根据进度更新背景主题色
        // progress 0.0-1.0 表示扫描进度
        int color = (int) new ArgbEvaluator().evaluate(progress, goodColor, seriousColor);
        mViewBg.setBackgroundColor(color);
        setStatusBarColor(color);
    }


    /**
     * Guards work posted to the UI thread. It returns false when the fragment is detached or its
     * activity is finishing or destroyed.
     */
    public boolean isActivityAlive() {
        return getActivity() != null &&
                !getActivity().isFinishing() &&
                !getActivity().isDestroyed();
    }

    public void loadNativeAd() {
        // An ad loads only while the container is not visible, so repeated calls do not reload an
        // ad already shown. A show error or a dismissal hides the container again, which lets a
        // later call load.
        if (mRl205 != null && mRl205.getVisibility() != View.VISIBLE) {
            AdLoader.getInstance().showNativeAd(mRl205, "l305", new AdListener() {
                @Override
                public void onAdShow() {
                    super.onAdShow();
                    Log.i("DelayLoadAdTag", "native ad onAdShow");
                }

                @Override
                public void onAdShowError(int adPlatformId, String message) {
                    super.onAdShowError(adPlatformId, message);
                    mRl205.setVisibility(View.GONE);
                    Log.i("DelayLoadAdTag", "native ad onAdShowError");
                }

                @Override
                public void onAdDismiss(AdNativeExpressResponse adNativeExpressResponse) {
                    super.onAdDismiss(adNativeExpressResponse);
                    mRl205.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * When offline, a toast is shown and the method stops before the condition check. Otherwise
     * AlertConditionChecker decides between the scan screen and the result screen.
     */
    private void openNetSpeedUp() {
        StatisticsUtil.onEvent("home_pange_network_speed_up_false");
        //判断网络是否可用
        if (!NetworkUtil.isConnected(App.instance)) {
            ToastUtil.show(App.instance, "当前网络不可用");
            return;
        }
        if (AlertConditionChecker.needNetSpeedUp(App.instance)) {
            startActivity(new Intent(HomeFragment.this.requireActivity(), NetSpeedScanActivity.class));
        } else {
            ResultActivity.start(HomeFragment.this.requireActivity(), 114, true);
        }
    }

    /**
     * Opens only when both read and write permissions are held. Otherwise it asks for storage
     * permission and does not open the screen.
     */
    private void openAudioClean() {
        StatisticsUtil.onEvent("home_page_audio_file_click");
        if (!lacksStoragePermission()) {
            Intent intent = new Intent(HomeFragment.this.requireActivity(), AudioCleanActivity.class);
            startActivity(intent);
        } else {
            // 没有文件权限时申请
            requestStoragePermission();
        }
    }

    /**
     * Uses the same permission gate as openAudioClean, but opens the picture screen.
     */
    private void openPhotoClean() {

        StatisticsUtil.onEvent("home_page_photo_files_click");

        if (!lacksStoragePermission()) {
            Intent intent = new Intent(HomeFragment.this.requireActivity(), PictureCleanActivity.class);
            startActivity(intent);
        } else {
            // 没有文件权限时申请
            requestStoragePermission();
        }
    }

    /**
     * Uses the same permission gate as openAudioClean, but opens the video screen.
     */
    private void openVideoClean() {
        StatisticsUtil.onEvent("home_page_video_files_click");

        if (!lacksStoragePermission()) {
            Intent intent = new Intent(HomeFragment.this.requireActivity(), VideoCleanActivity.class);
            startActivity(intent);
        } else {
            // 没有文件权限时申请
            requestStoragePermission();
        }
    }


    /**
     * The stored time counts as stale after two minutes, which is 2*60*1000 = 120000 ms. The three
     * checks below use the same window with their own stored times.
     */
    private boolean isMemoryStale() {
        return System.currentTimeMillis() - AppLaunchUtil.getLastBoostTime(App.instance) > 2 * 60 * 1000;
    }

    private boolean isBigFileStale() {
        return System.currentTimeMillis() - AppLaunchUtil.getBigFileCleanTime(App.instance) > 2 * 60 * 1000;
    }

    private boolean isApkStale() {
        return System.currentTimeMillis() - AppLaunchUtil.getApkCleanTime(App.instance) > 2 * 60 * 1000;
    }

    /**
     * Uses requireContext, which throws IllegalStateException when the fragment is detached. The
     * other three checks use App.instance instead.
     */
    private boolean isJunkCleanStale() {
        return System.currentTimeMillis() - AppLaunchUtil.getLastCleanTime(requireContext()) > 2 * 60 * 1000;
    }

    /**
     * The result depends only on the storage permission reported by MainActivity.
     * Any other host gives false.
     */
    private boolean hostHasStoragePermission() {
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).hasStoragePermission();
        }
        return false;
    }

    private void openAppPermissionSettings() {
        PermissionUtil.INSTANCE.openAppListSettings(getContext());
    }

    // 是否缺少文件读写权限
    private boolean lacksStoragePermission() {
        // True when either of the two storage permissions is missing.
        return !EasyPermissions.hasPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
    }

    /**
     * The source event is reported only when cooling is needed. Otherwise the result screen opens
     * and no event is sent.
     */
    private void openTemperatureScan(String source, int temperatureType) {
        if (AlertConditionChecker.needCooling(App.instance)) {
            StatisticsUtil.onEvent(source);
            Intent intent = new Intent(HomeFragment.this.requireActivity(), TemperatureScanActivity.class);
            intent.putExtra("TEMPERATURE_STATUS", temperatureType);
            startActivity(intent);

        } else {
            ResultActivity.start(HomeFragment.this.requireActivity(), 113, true);
        }
    }

    /**
     * Checks storage permission first and WeChat installation second. A missing WeChat install
     * only shows a toast.
     */
    private void openWeChatClean() {
        StatisticsUtil.onEvent("home_page_wechat_clean_click");

        if (!lacksStoragePermission()) {
            if (WeChatUtil.isInstalled(HomeFragment.this.requireActivity())) {
                Intent intent = new Intent(HomeFragment.this.requireActivity(), WeChatCleanActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.show(HomeFragment.this.requireActivity(), "您尚未安装微信");
            }
        } else {
            // 没有文件权限时申请
            requestStoragePermission();
        }
    }

    /**
     * Reports the source event only when AlertConditionChecker says a battery clean is needed.
     * Otherwise the result screen opens.
     */
    private void openBatteryScan(String source) {
        //判断条件是否可用
        if (AlertConditionChecker.needBatteryClean(App.instance)) {
            StatisticsUtil.onEvent(source);
            Intent intent = new Intent(HomeFragment.this.requireActivity(), BatteryScanActivity.class);
            startActivity(intent);
        } else {
            ResultActivity.start(HomeFragment.this.requireActivity(), 112, true);
        }
    }

    /**
     * Storage occupancy from 0 to 100, derived from free space. Both refreshCleanStatus and
     * updateRomStatus write it.
     */
    private int romUsedPercent;



    /**
     * Covers three states. Without storage access it shows occupancy from free space. With a clean
     * in the last two minutes it shows the cleaned size. Otherwise it shows the shared scan's junk
     * size. The first two states compute used space as total minus free, while the third reads
     * getUsedRom directly.
     */
    private void updateRomStatus() {

        if (!hostHasStoragePermission()) {
            setStatusBarColor(App.instance.getColor(R.color.ColorSerious));
            mViewBg.setBackgroundColor(seriousColor);

            long ramTotal = VipUtil.getTotalRam(requireActivity());
            long ramUsed = VipUtil.getUsedRam(requireActivity());
            wbcvRam.setPercent((float) ramUsed / ramTotal, false);
            long romTotal = VipUtil.getTotalRom();
            long romUnused = VipUtil.getFreeRom();
            romUsedPercent = 100 - (int) ((romUnused * 100f) / romTotal);
            String wasteSize = "手机空间已占用" + romUsedPercent + "%";
            tvRubbishWaitClean.setText(ColorSpanUtil.highlight(wasteSize, 7, wasteSize.length(), seriousColor));
            tvCleanSubTitle.setText("一键清理手机垃圾");
            wbcvRom.setPercent((float) romUsedPercent / 100, false);
            tvRomTotal.setText("内部总存储 " + VipUtil.formatSize(this.requireActivity(), romTotal));
            tvRomUsed.setText("已用总存储 " + VipUtil.formatSize(this.requireActivity(), romTotal - romUnused));
        } else {

            if (!isJunkCleanStale()) {
                tvOneKeyClean.setText("一键清理");

                // 显示真实清理大小
                String cleaned = VipUtil.formatSize(getContext(), AppLaunchUtil.getCleanedJunkSize(getContext()));

                String cleanedText = "已清理" + cleaned;
                tvRubbishWaitClean.setText(cleanedText);

                String cleanedStr = String.format(getString(R.string.home_cleaned_sub_title), cleaned);
                tvCleanSubTitle.setText(HtmlCompat.fromHtml(cleanedStr, 0));
                long romTotal = VipUtil.getTotalRom();
                long romUnused = VipUtil.getFreeRom();
                romUsedPercent = 100 - (int) ((romUnused * 100f) / romTotal);
                wbcvRom.setPercent((float) romUsedPercent / 100, false);
                tvRomTotal.setText("内部总存储 " + VipUtil.formatSize(this.requireActivity(), romTotal));
                tvRomUsed.setText("已用总存储 " + VipUtil.formatSize(this.requireActivity(), romTotal - romUnused));
                tvStatusCleanRom.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.btn_small_serious_bg));
            } else {

                // 检查是否有垃圾数量数据
                setStatusBarColor(App.instance.getColor(R.color.ColorSerious));
                mViewBg.setBackgroundColor(seriousColor);
                CleanSizeHolder holder = JunkScanManager.holder;
                long wasteSize = holder.getInstance().getScanResult().getJunkSize();
                // A positive junk size goes into the subtitle. A size of zero reads as "still
                // scanning" or "nothing found", depending on isScanning.
                if (wasteSize > 0) {


                    String cleanedStr = String.format(getString(R.string.home_clean_sub_title), VipUtil.formatSize(getContext(), wasteSize));
                    tvCleanSubTitle.setText(HtmlCompat.fromHtml(cleanedStr, 0));
                } else {
                    if (holder.getInstance().isScanning()) {
                        tvCleanSubTitle.setText("一键清理手机垃圾");
                    } else {
                        tvCleanSubTitle.setText("暂未发现手机垃圾");
                    }
                }

                // 内部存储空间占用
                long romTotal = VipUtil.getTotalRom();
                long romHasUse = VipUtil.getUsedRom();
                wbcvRom.setPercent((float) romHasUse / romTotal, false);
                tvRomTotal.setText("内部总存储 " + VipUtil.formatSize(this.requireActivity(), romTotal));
                tvRomUsed.setText("已用总存储 " + VipUtil.formatSize(this.requireActivity(), romHasUse));

                tvStatusCleanRom.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.btn_small_serious_bg));
            }
        }


    }

    /**
     * Sizes are reported only above 5,000,000 bytes. For example, 3,000,000 bytes falls through to
     * the permission check, which shows the default hint without storage access and the
     * nothing-found text with it. During a scan the default hint shows and the method returns
     * early.
     */
    private void updateBigFileSubTitle() {
        CleanSizeHolder holder = JunkScanManager.holder;
        if (!isBigFileStale()) {
            String used = VipUtil.formatSize(getContext(), AppLaunchUtil.getCleanedBigFileSize(getContext()));
            String cleanedStr = String.format(getString(R.string.home_cleaned_sub_title), used);
            tvBigFileSubTitle.setText(HtmlCompat.fromHtml(cleanedStr, 0));
        } else {
            if (holder.getInstance().isScanning()) {
                tvBigFileSubTitle.setText(HtmlCompat.fromHtml(getString(R.string.home_clean_big_file_default), 0));
                return;
            }
            long cleanSize = holder.getInstance().getScanResult().getBigFileSize();


            if (cleanSize > 5000000L) {
                String valueStr = VipUtil.formatSize(getContext(), cleanSize);
                String text = String.format(getString(R.string.home_clean_sub_title), valueStr);
                tvBigFileSubTitle.setText(HtmlCompat.fromHtml(text, 0));
            } else {
                if (!hostHasStoragePermission()) {
                    tvBigFileSubTitle.setText(HtmlCompat.fromHtml(getString(R.string.home_clean_big_file_default), 0));
                } else {
                    tvBigFileSubTitle.setText("未发现大文件");
                }
            }
        }

    }

    /**
     * Uses the same 5,000,000-byte threshold and two-minute window as the big-file subtitle.
     * Unlike that subtitle, it has no permission check, so any smaller size reads as no packages
     * found.
     */
    private void updateApkSubTitle() {
        CleanSizeHolder holder = JunkScanManager.holder;
        if (!isApkStale()) {
            String used = VipUtil.formatSize(getContext(), AppLaunchUtil.getCleanedApkSize(getContext()));
            String cleanedStr = String.format(getString(R.string.home_cleaned_sub_title), used);
            tvApkFileSubTitle.setText(HtmlCompat.fromHtml(cleanedStr, 0));
        } else {
            if (holder.getInstance().isScanning()) {
                tvApkFileSubTitle.setText("清理无用安装包");
                return;
            }
            long cleanSize = holder.getInstance().getScanResult().getApkSize();
            if (cleanSize > 5000000L) {
                String valueStr = VipUtil.formatSize(getContext(), cleanSize);
                String text = String.format(getString(R.string.home_clean_sub_title), valueStr);
                tvApkFileSubTitle.setText(HtmlCompat.fromHtml(text, 0));
            } else {
                tvApkFileSubTitle.setText("未发现安装包");
            }
        }
    }

    private void onTaskEmpty() {
    }

    /**
     * Only sends the clean broadcast through CleanService.
     */
    private void startCleanService() {
        CleanService.sendCleanBroadcast(this.requireActivity());
    }

    protected void onScanRefresh() {
    }

    /**
     * Type 1 is the only type handled here; every other type is ignored. Removing the handler's
     * messages ends the 200 ms poll before the final size is written and the cards are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanEvent(ScanEvent event) {
        if (1 != event.type) {
            return;
        }
        handler.removeCallbacksAndMessages(null);

        CleanSizeHolder holder = JunkScanManager.holder;
        String wasteSize = VipUtil.formatSize(getContext(), holder.getInstance().getScanResult().getJunkSize());
        String wasteString = wasteSize + "垃圾待清理";
        tvRubbishWaitClean.setText(ColorSpanUtil.highlight(wasteString, 0, wasteSize.length(), seriousColor));
        stopScanAnimation();
        updateRomStatus();
        updateBigFileSubTitle();
        updateApkSubTitle();
    }

    /**
     * Ids TASKID_REFRESH, 600, 601 and any unknown id do nothing. TASKID_CLOSE_MENU closes the
     * drawer. 602 calls onTaskEmpty. 604 switches the background and status bar to the good color
     * and sends the clean broadcast. Of the remaining ids only 609 reaches onScanRefresh, since
     * the 606 comparison cannot change that outcome.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_Clean event) {
        int taskId = event.taskId;
        if (taskId != ET_Clean.TASKID_REFRESH) {
            if (taskId == ET_Clean.TASKID_CLOSE_MENU) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else if (taskId != 600 && taskId != 601) {
                if (taskId == 602) {
                    onTaskEmpty();
                } else if (taskId == 604) {
                    setStatusBarColor(requireActivity().getColor(R.color.ColorGood));
                    mViewBg.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.ColorGood));
                    startCleanService();
                } else if (taskId != 606 && taskId == 609) {
                    onScanRefresh();
                }
            }
        }
    }

    /**
     * Unlike initViews, this shows both the badge and the drawer entry again when the user is
     * neither permanent nor hidden by the feature flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfoEvent(RefreshUserInfoEvent event) {
        if (!CleanManager.getInstance().getUser().isPermanent && !CleanManager.Companion.isHiddenFeature()) {
            vipIv.setVisibility(View.VISIBLE);
            hmvMineVip.setVisibility(View.VISIBLE);
        } else {
            vipIv.setVisibility(View.GONE);
            hmvMineVip.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return setupContentView(inflateView(R.layout.fragment_home, container), "");
    }


    @Override
    public void onResume() {
        super.onResume();

        // After a background scan has finished, and only if no clean happened in the last two
        // minutes, the saved scanned size replaces the text and the serious colors return.
        if (scanFinished && isJunkCleanStale()) {
            long cleanSize = AppLaunchUtil.getScannedJunkSize(requireActivity());

            // 更新UI
            String wasteSize = VipUtil.formatSize(requireActivity(), cleanSize);
            tvRubbishWaitClean.setText(buildRubbishText(wasteSize));
            mViewBg.setBackgroundColor(seriousColor);
            setStatusBarColor(requireActivity().getColor(R.color.ColorSerious));
        }

        // Both values are in whole megabytes. For example, 8192 MB total with 2048 MB free gives
        // 2048*100/8192 = 25, so 75% is shown as used.
        long ramTotal = VipUtil.getTotalRam(getContext()) / 1024 / 1024;
        long freeRam = VipUtil.getAvailableRam(getContext()) / 1024 / 1024;
        int usedRamPercent = 100 - (int) (freeRam * 100f / ramTotal);
        if (isMemoryStale()) {
            tvBoostSubTitle.setTextColor(getResources().getColor(R.color.ColorSerious));
            tvBoostSubTitle.setText("内存占用" + usedRamPercent + "%");
        } else {
            tvBoostSubTitle.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            tvBoostSubTitle.setText("已优化内存");
        }

        tvRamTotal.setText("运行总内存 " + VipUtil.formatSize(this.requireActivity(), VipUtil.getTotalRam(getContext())));
        tvRamUsed.setText("已运行内存 " + VipUtil.formatSize(this.requireActivity(), VipUtil.getUsedRam(getContext())));
        tvStatusCleanRam.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.btn_small_serious_bg));
        wbcvRam.setPercent((float) usedRamPercent / 100, true);
        // updateRomStatus runs after the RAM card. The big-file and APK subtitles then read the
        // same shared scan result.
        updateRomStatus();
        // 更新存储、大文件、安装包状态
        updateBigFileSubTitle();
        updateApkSubTitle();

    }

    @Override
    public void onDestroyView() {
        // The 200 ms ticks touch the views that the base unbinds here.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the drawer on stop means the home page comes back with the drawer shut.
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check avoids registering twice when the view is created again for the
        // same fragment instance, because EventBus throws on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Colors and prefs are resolved before initViews and startPulseAndScan, because the poll,
        // the gradient and the span builders read these fields.
        highlightColor = ContextCompat.getColor(requireContext(), R.color.ColorHighlight2);
        goodColor = ContextCompat.getColor(requireContext(), R.color.ColorGood);
        seriousColor = ContextCompat.getColor(requireContext(), R.color.ColorSerious);
        prefs = new SpHelper(requireContext(), "sugarBean");
        initViews();
        // Starts the pulse and the scan animation together. The poll posted by startScan then runs
        // until a type 1 ScanEvent arrives.
        startPulseAndScan();
        onTaskEmpty();
        startCleanService();
        onScanRefresh();

    }

}
