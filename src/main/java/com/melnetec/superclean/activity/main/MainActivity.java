/*
 * Runs the app's main screen: three tabs (home, box, mine) in a pager with its canSliding flag
 * cleared. It also routes launch intents from notifications, payment and splash, and decides
 * whether cleaning is enabled from storage access. onCreate builds the tabs through setupMainTabs
 * and then handles the starting intent; onNewIntent stores the new intent and handles it again,
 * which can show the home interstitial ad. Storage access goes through requestStoragePermission,
 * whose answers come back in onActivityResult (document-tree grant) or onRequestPermissionsResult
 * (runtime permissions), and both paths end in onStoragePermissionReady. onResume fetches the user
 * again and enables or disables CleanManager from the access held at that moment.
 */
package com.melnetec.superclean.activity.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.http.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.util_common.AppManager;
import com.common.android.library_common.util_common.ConfigUtil;
import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_common.NetworkUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.AC_Main_Base;
import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.box.BoxFragment;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.bean.eventtypes.ET_HomeInterADShow;
import com.melnetec.superclean.bean.eventtypes.RefreshUserInfoEvent;
import com.melnetec.superclean.customview.SlidingViewPager;
import com.melnetec.superclean.manager.CleanManager;
import com.melnetec.superclean.upgrade.UpgradeManager;
import com.melnetec.superclean.utils.AdLoader;
import com.melnetec.superclean.utils.DialogUtils;
import com.melnetec.superclean.utils.EventReporter;
import com.melnetec.superclean.utils.UmengEventReporter;
import com.melnetec.superclean.utils.JsonUtils;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.StorageHelper;
import com.melnetec.superclean.utils.VipUtil;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.qb.report.QBReporter;

import app.config.UserEntity;
import api.UserRepository;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import ad.AdCallback;
import setup.ActivitySetup;

public class MainActivity extends AC_Main_Base {

    /**
     * Read by handleIntent together with extraPhoneBoost: a true value launches the clean or boost
     * screen and logs, while false only logs an event.
     */
    public static final String extraPhoneClean = "INTENT_EXTRA_PHONE_CLEAN";      // 清理手机
    public static final String extraPhoneBoost = "INTENT_EXTRA_PHONE_BOOST";      // 手机加速
    /**
     * Set by onEventMainThread on the token-less path when it restarts this activity; handleIntent
     * does not read it.
     */
    public static final String extraBackToHome = "is_back_to_home"; // 回到主页

    /**
     * Only startWithPayStatus sets this extra; handleIntent answers a true value by showing the
     * VIP success dialog 500 ms later.
     */
    private static final String extraPayStatus = "INTENT_EXTRA_PAY_STATUS";        // 支付成功回调
    private static final int defaultRequestCode = 1024;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult tells results apart by the first
     * permission name, not by this code.
     */
    private static final int storagePermissionRequestCode = 2001;
    /**
     * onActivityResult ignores every result whose request code is not this one.
     */
    private static final int openDocumentTreeRequestCode = 2002;
    /**
     * Index-aligned with tabIcons, with the fragment list built in setupMainTabs (home, box, mine)
     * and with positions 0 to 2 in onPageSelected; addTabs loops over the icon array's length, so
     * both arrays need the same length.
     */
    private final int[] tabTitles = {R.string.main_tab_home, R.string.main_tab_box, R.string.main_tab_mine};
    private final int[] tabIcons = {R.drawable.tab_home_selector, R.drawable.tab_box_selector, R.drawable.tab_mine_selector};
    private SlidingViewPager mainViewPager;
    /**
     * Keeps fetchUserInfo to one request in flight; both the success and the failure callbacks
     * clear it.
     */
    private boolean userInfoLoading;
    /**
     * True from onAdShow to onAdDismiss, so a repeat splash intent in handleIntent does not ask
     * for a second ad while one is on screen.
     */
    private boolean adShowing = false;
    private HomeFragment homeFragment;
    private SettingFragment settingFragment;
    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press always
     * shows the hint.
     */
    private long lastBackPressTime;
    /**
     * Checked and requested as one set; onRequestPermissionsResult judges the outcome by
     * grantResults[0], the read permission.
     */
    private final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Needs two back presses within 2000 ms to exit. Example: a press at t=10000 shows the toast
     * and records 10000; a press at t=11500 (1500 ms later) clears notifications and exits.
     * Exceptions are printed and swallowed, so the key is still consumed.
     */
    private void handleDoubleBackExit() {
        try {
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return;
            }
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
            AppManager.getInstance().exitApp(true);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each extra is checked on its own, so an intent carrying several of them triggers each action
     * in turn; a tab switch from tabCode comes last.
     */
    private void handleIntent(Intent intent, boolean newIntent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(extraPhoneClean)) {
            // Only a true value opens the cleaning screen; false records a "view more" event.
            if (intent.getBooleanExtra(extraPhoneClean, false)) {
                // 清理通知
                StatisticsUtil.onEventWithValue("user_active_click", "点击常驻通知栏垃圾清理");
                PhoneCleanActivity.launchFromShortcut(context);
                StatisticsUtil.onEvent("notification_bar_clean_click");
            } else {
                // 更多
                StatisticsUtil.onEvent("notification_bar_view_more");
            }
        }
        if (intent.hasExtra(extraPhoneBoost)) {
            if (intent.getBooleanExtra(extraPhoneBoost, false)) {
                // 通知栏加速
                StatisticsUtil.onEventWithValue("user_active_click", "点击常驻通知栏内存加速");
                PhoneBoostActivity.start(context);
                StatisticsUtil.onEvent("notification_bar_push_to_pass_false");
            } else {
                // 推送加速
                StatisticsUtil.onEvent("notification_bar_push_to_pass_true");
            }
        }
        if (intent.hasExtra(extraPayStatus)) {
            // 支付成功回调
            if (intent.getBooleanExtra(extraPayStatus, false)) {
                //延迟500ms再刷新
                handler.postDelayed(() -> refreshHomeAfterPay(), 500);
            }
        }
        // Reached only from onNewIntent. getIntent() is already the new intent there because
        // onNewIntent calls setIntent first.
        if (newIntent && getIntent().getBooleanExtra("fromSplash",false)) {
            if(adShowing){
                return;
            }
            showHomeInterAd();
        }

        // A missing value falls back to 0, the home tab, and the number goes straight to the
        // pager.
        if (intent.hasExtra("tabCode")){
            int tabCode = intent.getIntExtra("tabCode",0);
            mainViewPager.setCurrentItem(tabCode);
        }

    }

    /**
     * Creates the pager, the tabs and the fragments. homeFragment is null until this runs, which
     * is why onCreate calls it before handleIntent.
     */
    private void setupMainTabs() {
        mainViewPager = findViewById(R.id.mainVp);
        TabLayout mainTab = findViewById(R.id.mainTab);
        ImmersionBar.with(this)
                .navigationBarColor(R.color.color_f8f8f8)
                .statusBarDarkFont(false)
                .autoNavigationBarDarkModeEnable(true)
                .fitsSystemWindows(false)
                .init();

        StatisticsUtil.onEvent(StatisticsUtil.EVENT_MAIN_PAGE);

        //延迟100ms后在主线程检查升级
        Timer timer = new Timer();
        // Fires once after 100 ms: it posts the upgrade check to the UI thread because the task
        // runs on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(()->{
                    checkUpgrade();
                });
                // One task only: the timer's thread ends with it.
                timer.cancel();
            }
            private void checkUpgrade(){
                UpgradeManager.getInstance(MainActivity.this).checkUpgrade(true);
            }
        },100);

        mainViewPager.canSliding = false;
        // Loads the global config before any fragment is created, so the fragments can read it.
        GlobalConfig.config = ConfigUtil.getConfig();
        addTabs(mainTab, getLayoutInflater(), tabTitles, tabIcons);

        EventReporter.onEvent("home_page");

        ArrayList<Fragment> list = new ArrayList<>();
        this.homeFragment = new HomeFragment();
        settingFragment = new SettingFragment();
        list.add(homeFragment);
        list.add(new BoxFragment());
        list.add(settingFragment);
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mainPagerAdapter.setList(list);
        mainViewPager.setAdapter(mainPagerAdapter);
        // With three fragments the limit is 2, so all pages stay attached;
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen.
        mainViewPager.setOffscreenPageLimit(list.size() - 1);
        // The superclass keeps the tab indicator in step with the page. This override adds
        // per-page status bar styling and logging, and the home and mine pages trigger
        // fetchUserInfo.
        mainViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mainTab) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        ImmersionBar.with(MainActivity.this).statusBarColor(R.color.transparent).statusBarDarkFont(false).fitsSystemWindows(false).init();
                        EventReporter.onEvent("home_page");
                        fetchUserInfo();
                        break;
                    case 1: // 百宝箱
                        ImmersionBar.with(MainActivity.this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
                        StatisticsUtil.onEvent(StatisticsUtil.EVENT_BOX_PAGE);
                        EventReporter.onEvent("baibaoxiang_page");
                        break;
                    case 2: // 我的
                        ImmersionBar.with(MainActivity.this).statusBarColor(R.color.color_00C459).statusBarDarkFont(false).fitsSystemWindows(true).init();
                        StatisticsUtil.onEvent(StatisticsUtil.EVENT_MINE_PAGE);
                        EventReporter.onEvent("my_page");
                        fetchUserInfo();
                        break;
                }

            }
        });
        // Two tab listeners both move the pager; the second runs after the first and sets the page
        // again with smooth scrolling off.
        mainTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mainViewPager));
        mainTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mainViewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Reads the user from the base-package CleanManager, a different class from the
     * manager-package CleanManager imported above. Confirming the dialog opens the home clean
     * page; null is returned as the Unit result.
     */
    private void refreshHomeAfterPay() {
        UserEntity user = com.melnetec.superclean.base.CleanManager.getInstance().getUser();
        DialogUtils.INSTANCE.showVipPaySuccess(MainActivity.this, user, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                homeFragment.goToCleanPage();
                return null;
            }
        });
    }

    /**
     * Adds the pay-status flag that handleIntent reacts to, with no launch flags of its own.
     */
    public static void startWithPayStatus(Context context) {
        Intent startIntent = new Intent(context, MainActivity.class);
        startIntent.putExtra(extraPayStatus, true);
        context.startActivity(startIntent);
    }

    /**
     * Fetches only while no user is cached, so once a user is set every later call does nothing. A
     * failure leaves the user null, and the next resume or tab switch tries again.
     */
    private void fetchUserInfo() {
        if (userInfoLoading) {
            return;
        }
        if (com.melnetec.superclean.base.CleanManager.getInstance().getUser() == null) {
            userInfoLoading = true;
            UserRepository.getUserInfo(this, new HttpCallback<UserEntity>(this) {
                @Override
                protected void onSuccess(UserEntity userEntity) {
                    userInfoLoading = false;
                    if (userEntity != null) {
                        String result = JsonUtils.toJson(userEntity);
                        // The JSON is saved and the user is set before RefreshUserInfoEvent is
                        // posted, so subscribers reading CleanManager see the new user.
                        SpHelper.getInstance().putString("user_info", result);
                        com.melnetec.superclean.base.CleanManager.getInstance().setUser(userEntity);
                        EventBus.getDefault().post(new RefreshUserInfoEvent());
                    }
                }

                @Override
                protected void onFailure(BN_Exception exception) {
                    userInfoLoading = false;
                }
            }, false, requestTag);
        }

    }

    /**
     * Builds one custom tab view per entry from the item layout; the tabs are added in array
     * order, which must match the pager's page order.
     */
    private void addTabs(TabLayout tabLayout, LayoutInflater inflater, int[] title, int[] ims) {
        for (int i = 0; i < ims.length; i++) {
            TabLayout.Tab itemTab = tabLayout.newTab();                        //新建Tab
            View view = inflater.inflate(R.layout.navigationtab_item_layout, null);   //获得每个tab的view
            itemTab.setCustomView(view);                                      // 将view设置成自定义的view
            TextView item_tv = view.findViewById(R.id.tv_tab);
            item_tv.setText(getString(title[i]));       //向tab的各个标签设置text
            ImageView item_iv = view.findViewById(R.id.img_tab);
            //向tab的各个标签设置图标
            item_iv.setImageResource(ims[i]);
            tabLayout.addTab(itemTab);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != openDocumentTreeRequestCode) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (StorageHelper.INSTANCE.isDataTreeUri(uri)) {
            UmengEventReporter.INSTANCE.onEvent("data_success");
            StorageHelper.INSTANCE.takePersistableUriPermission(this, data);
            if (requestStoragePermission(true)) {
                onStoragePermissionReady();
            }
            return;
        }
        if (requestStoragePermission(true)) {
            onStoragePermissionReady();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetup.apply(this);
        setContentView(R.layout.activity_main);
        StatisticsUtil.onEvent(StatisticsUtil.EVENT_MAIN_PAGE);

        setupMainTabs();
        NotificationHelper.getInstance().init(this);
        handleIntent(getIntent(), false);

        UmengEventReporter.INSTANCE.onEvent("home_page");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_TokenLogic logic) {
        if (logic.taskId == logic.TASKID_TOKEN_INVALIDE) {
            SpHelper prefs = new SpHelper(this, "USER_INFO");
            prefs.clear();
            return;
        }
        if (logic.taskId == logic.TASKID_NETWORK_INVALIDE) {
            if (NetworkUtil.isConnected(this)) {
                ToastUtil.show(BaseApplication.getContext(), //
                        BaseApplication.getContext().getResources().getString(R.string.server_error)//
                                + logic.getErrorDesc());
            } else {
                ToastUtil.show(BaseApplication.getContext(), //
                        BaseApplication.getContext().getResources().getString(R.string.server_error));
            }
            return;
        }

        if (logic.taskId == logic.TASKID_TOKEN_LESS) {
            //跳转到首页并登录
            SpHelper prefs = new SpHelper(this, "USER_INFO");
            prefs.clear();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(extraBackToHome, true);//从newIntent回到首页
            intent.putExtra("needLogin",true);
            startActivity(intent);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(ET_HomeInterADShow etAdShow){
        // Removing the sticky event keeps it from being delivered again when a subscriber
        // registers later.
        EventBus.getDefault().removeStickyEvent(etAdShow);
        //首页插屏广告
        showHomeInterAd();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return handleBackKey();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * MainActivity已开启的情况下收到新Intent的处理：保存intent后重新处理
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads getIntent() for the splash flag, so the new intent has to be stored
        // first.
        setIntent(intent);
        Log.i("DelayLoadAdTag", "onNewIntent");
        handleIntent(getIntent(), true);

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull @org.jetbrains.annotations.NotNull String[] permissions,
            @NonNull @org.jetbrains.annotations.NotNull int[]grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (!SpHelper.getInstance().getBoolean("is_opened_permission")) {
            SpHelper.getInstance().putBoolean("is_opened_permission", true);
            QBReporter.updateDeviceInfo();
        }
        // The arrays are empty when a request is interrupted; the length check avoids indexing
        // into them.
        if (permissions.length > 0 && !permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /*当权限申请成功时，执行相应程序*/
                UmengEventReporter.INSTANCE.onEvent("storage_agree_click");
                onStoragePermissionReady();
            } else {
                //当权限申请失败时，执行相应程序，
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!shouldShowRationale) {//如果拒绝后，不弹窗了
                    new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("该功能需要访问您的存储权限，需要到设置页面手动授权。")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    //去应用权限页
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();

                                }
                            })
                            .show();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; it does nothing once a user is cached.
        fetchUserInfo();
        // Checked on every resume because access can change in system settings while the app is in
        // the background. As in requestStorageAccess, only VIP users need the Android/data access.
        if(VipUtil.isVip() ? hasStoragePermission() : EasyPermissions.hasPermissions(this, storagePermissions)){
            CleanManager.Companion.getInstance().enable(getApplicationContext());
        }else{
            CleanManager.Companion.getInstance().disable(getApplicationContext());
        }
    }

    public void showHomeTab() {
        // Switches without smooth scrolling and then opens the clean page inside the home
        // fragment.
        mainViewPager.setCurrentItem(0, false);
        homeFragment.goToCleanPage();
    }

    public void showMineTab() {
        mainViewPager.setCurrentItem(2, false);
    }

    /** The drawer's VIP row: the purchase page answers the home tab, as the home's VIP icon does. */
    public void showVipPage() {
        Intent intent = new Intent(this, ChoosePayActivity.class);
        intent.putExtra("from", 1);
        // Started from homeFragment so the result with request code 10111 reaches that fragment,
        // not this activity.
        homeFragment.startActivityForResult(intent, 10111);
    }

    /**
     * 申请存储权限
     */
    public boolean requestStorageAccess() {
        // Only VIP users pass false, which makes requestStoragePermission first demand
        // Android/data access.
        return requestStoragePermission(!VipUtil.isVip());
    }

    /**
     * Returns true only when everything is already granted. False means a request screen was
     * launched and the result callback will continue the flow. Example: a VIP without data access
     * gets the tree guide; a non-VIP who already holds both permissions gets true at once.
     */
    public boolean requestStoragePermission(boolean noDependAndroidData) {
        if (!noDependAndroidData) {
            if (!StorageHelper.INSTANCE.hasDataAccessPermission(this)) {
                UmengEventReporter.INSTANCE.onEvent("data_page");
                Intent intent = new Intent(this, OpenDocumentTreeGuideActivity.class);
                StorageHelper.INSTANCE.requestDataPermission(this, intent, openDocumentTreeRequestCode);
                return false;
            }
        }
        if (EasyPermissions.hasPermissions(this, storagePermissions)) {
            return true;
        }
        UmengEventReporter.INSTANCE.onEvent("storage_show");
        requestPermissions(storagePermissions, storagePermissionRequestCode);
        return false;
    }

    /**
     * Needs both the Android/data access and the runtime storage permissions.
     */
    public boolean hasStoragePermission() {
        boolean hasDataAccessPermission = StorageHelper.INSTANCE.hasDataAccessPermission(this);
        if (!hasDataAccessPermission) {
            return false;
        }
        return EasyPermissions.hasPermissions(this, storagePermissions);
    }

    /**
     * Ends every successful access path; homeFragment must already exist, which setupMainTabs
     * ensures from onCreate.
     */
    public void onStoragePermissionReady() {
        CleanManager.Companion.getInstance().enable(getApplicationContext());
        homeFragment.openPendingPage();
    }

    /**
     * Shows placement "t201". The ad callbacks keep adShowing current, and a dismiss reloads the
     * home native ad when the fragment exists.
     */
    private void showHomeInterAd() {
        AdLoader.getInstance().showAd(this, "t201", new AdCallback() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                adShowing = true;
            }

            @Override
            public void onAdDismiss() {
                super.onAdDismiss();
                adShowing = false;
                if (homeFragment != null) {
                    homeFragment.loadNativeAd();
                }
            }
        });
    }

    /**
     * Always reports the key as handled, so the activity is never finished by the default back
     * action.
     */
    private boolean handleBackKey() {
        handleDoubleBackExit();
        return true;
    }
}
