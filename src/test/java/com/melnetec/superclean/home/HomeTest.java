/*
 * Drives the home screen, its tabs and the clean service in Robolectric: setUp fixes the storage
 * and memory figures, each test builds MainActivity or AC_Main from an intent, clicks entries and
 * checks the screen, dialog, toast or notification that follows. Some tests start a StubServer for
 * user, price and app-config calls, and tearDown stops it; others post EventBus events or write
 * SpHelper timestamps to steer the cool-downs. Started intents are popped from the activity's
 * shadow one at a time, so the order of next() calls has to follow the order in which screens were
 * started.
 */
package com.melnetec.superclean.home;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.melnetec.superclean.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.util_common.SpHelper;
import com.google.android.material.tabs.TabLayout;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.AC_Main;
import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.cleandeep.DeepCleanActivity;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.main.OpenDocumentTreeGuideActivity;
import com.melnetec.superclean.activity.order.OrderManageActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.activity.setting.SettingActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.activity.wechat.WeChatCleanActivity;
import com.melnetec.superclean.application.SuperCleanApplication;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.bean.eventtypes.ET_HomeInterADShow;
import com.melnetec.superclean.bean.eventtypes.RefreshUserInfoEvent;
import com.melnetec.superclean.service.CleanService;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.FileScanUtils;
import com.melnetec.superclean.utils.StorageHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.config.UserEntity;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both storage permissions in the order the app requests them; assertStorageAsked compares the
     * lists element by element.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // 160 GB storage, 40 GB free (4 KB blocks); 8 GB RAM, 2 GB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 40 << 20, 10 << 20, 10 << 20);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        // 8 GiB total with 2 GiB available is 6/8 = 75% in use, the figure the boost subtitle
        // shows.
        memory.availMem = 2L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void tearDown() {
        // JUnit builds a new instance for each test, so server is null unless this test started
        // one.
        if (server != null) {
            server.stop();
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the caller's intent at the activity, so extras such as tabCode reach it;
        // setup runs create, start and resume and makes it visible, and the idle then runs posted
        // work.
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String firstText(Activity a, int id) {
        // Reads the first child of a container, such as the view an ad places there.
        return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static Intent next(Activity a) { // most recent first
        // Each call removes the intent it returns, and null means nothing else was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String nextClass(Activity a) {
        return next(a).getComponent().getClassName();
    }

    /** The storage permission request, the last screen started. */
    private static void assertStorageAsked(Activity a) {
        // The request itself starts the system permission screen, and the second check pops that
        // intent, so the caller's next() sees what came before it.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(a).getAction());
    }

    private static void press(AlertDialog dialog) {
        // Idling after the click lets the button's action run before the caller asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(Activity a, int id) {
        // Advances the looper clock 600 ms before every click, so two clicks in a row are at least
        // that far apart in looper time.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The start is fixed; the end text and both flags come from the caller, and a permanent user
     * passes a word instead of a timestamp as its end.
     */
    private static UserEntity user(String end, boolean expired, boolean permanent) {
        UserEntity user = new UserEntity();
        user.startDateTime = "2024-01-01 00:00:00";
        user.endDateTime = end;
        user.isExpired = expired;
        user.isPermanent = permanent;
        return user;
    }

    @Test
    public void mainOpensTabAndNotificationCleanFromIntent() {
        // tabCode 2 selects the third page, and extraPhoneClean opens the phone cleaner at start
        // with no click.
        MainActivity a = start(MainActivity.class, new Intent().putExtra("tabCode", 2).putExtra(MainActivity.extraPhoneClean, true));
        assertEquals(2, ((ViewPager) a.findViewById(mainVp)).getCurrentItem());
        TabLayout tabs = a.findViewById(mainTab);
        assertEquals(3, tabs.getTabCount());
        // The second tab's custom view carries the box tab's title.
        assertEquals("百宝箱", text(tabs.getTabAt(1).getCustomView(), tv_tab));
        assertEquals(PhoneCleanActivity.class.getName(), nextClass(a));
    }

    @Test
    public void cleanEntryAsksStoragePermissionThenOpensThePendingPage() {
        MainActivity a = start(MainActivity.class, new Intent());
        // Without the permissions, the click asks for them and opens no cleaner yet, as the null
        // next() below shows.
        click(a, item_phone_clean);
        assertStorageAsked(a);
        assertNull(next(a));
        // refused for good: a dialog leads to the app's system settings
        a.onRequestPermissionsResult(2001, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(a).getAction());
        // The shadow has to hold the grant before the granted result is delivered; the cleaner
        // that the first click queued then opens.
        shadowOf(app).grantPermissions(STORAGE);
        a.onRequestPermissionsResult(2001, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(PhoneCleanActivity.class.getName(), nextClass(a));
    }

    @Test
    public void vipUserGrantsAndroidDataThroughThePickerAndItsGuide() {
        CleanManager.getInstance().setUser(user("永久", false, true));
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity a = start(MainActivity.class, new Intent());
        // A permanent VIP gets no VIP icon on the home screen.
        assertEquals(View.GONE, a.findViewById(vipIv).getVisibility());
        click(a, item_phone_clean);
        // For a VIP, one click starts two screens, the guide and then the tree picker, and next()
        // pops them in that order.
        assertEquals(OpenDocumentTreeGuideActivity.class.getName(), nextClass(a));
        Intent picker = next(a);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Holding the storage permissions is not enough here: access stays false until the picker
        // returns a tree.
        assertFalse(a.hasStoragePermission());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        // Returning the Android/data tree with a read grant as the result of the picker's request
        // turns access on and opens the cleaner.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertTrue(a.hasStoragePermission());
        assertEquals(PhoneCleanActivity.class.getName(), nextClass(a));
        // A document URI under that tree maps to a file path that ends in /Android/data/com.x.
        assertTrue(StorageHelper.INSTANCE.fromSafUriString(tree + "/document/primary%3AAndroid%2Fdata%2Fcom.x")
                .endsWith("/Android/data/com.x"));
    }

    @Test
    public void resumeKeepsTheCleanServiceForANonVipWithStorageAndFetchesAClearedUser() throws Exception {
        server = TestSupport.startServer();
        shadowOf(app).grantPermissions(STORAGE);
        CleanManager.getInstance().setUser(user("2024-02-01 00:00:00", true, false));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertNull(shadowOf(app).getNextStoppedService());
        // An expired non-VIP holding storage keeps CleanService: a start is recorded and no stop.
        assertEquals(CleanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        CleanManager.getInstance().setUser(null);
        // With the user cleared, the resume makes the screen fetch it from the stub server; the
        // await fails if none comes back.
        c.pause().resume();
        TestSupport.await(() -> CleanManager.getInstance().getUser() != null);
    }

    @Test
    public void backTwiceExitsAndAMissingTokenReopensHomeForLogin() {
        MainActivity a = start(MainActivity.class, new Intent());
        // A token-less event relaunches MainActivity with needLogin set to true.
        EventBus.getDefault().post(new ET_TokenLogic(ET_TokenLogic.TASKID_TOKEN_LESS, ""));
        Intent relaunch = next(a);
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("needLogin", false));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the press-again toast and keeps the activity open; a
        // second press straight after finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowToast.showedToast("再按一次退出"));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeShowsDeviceFiguresItsAdAfterTheInterstitialAndEndsTheScanWithoutStorageAccess() throws Exception {
        ((SuperCleanApplication) app).initAdSdk("test");
        MainActivity a = start(MainActivity.class, new Intent());
        // The sticky interstitial event lets the home native ad load, so the first child of rl_205
        // reads as an ad.
        EventBus.getDefault().postSticky(new ET_HomeInterADShow());
        ShadowLooper.idleMainLooper();
        assertEquals("广告", firstText(a, rl_205));
        // Every figure comes from setUp: 160 GB total, 160 − 40 = 120 GB used, 8.0 GB of RAM and
        // 75% for both memory and storage use.
        assertEquals("内部总存储 160 GB", text(a, tv_rom_total));
        assertEquals("已用总存储 120 GB", text(a, tv_rom_used));
        assertEquals("运行总内存 8.0 GB", text(a, tv_ram_total));
        assertEquals("内存占用75%", text(a, tvBoostSubTitle));
        assertEquals("手机空间已占用75%", text(a, tv_rubbish_wait_clean));
        // Runs for about 2.3 s of wall time, each pass moving the looper 200 ms, so timers on
        // either clock expire; without storage access the scan then ends, restoring the button
        // text and hiding the animation.
        for (long end = System.currentTimeMillis() + 2300; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        assertEquals("一键清理", text(a, tv_one_key_clean));
        assertEquals(View.GONE, a.findViewById(lottie_layer_name).getVisibility());
    }

    @Test
    public void leavingHomeDuringItsScanRaisesNothing() throws Exception {
        // The screen is destroyed right after setup, and the same 2.3 s loop then runs; the test
        // passes if no pending scan callback throws after the destroy.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().pause().stop().destroy();
        for (long end = System.currentTimeMillis() + 2300; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void homeEntriesFollowTheirCoolDownAndTheNetworkAndTheDrawerRowsOpenTheirScreens() {
        MainActivity a = start(MainActivity.class, new Intent());
        SpHelper prefs = new SpHelper(app);
        // A battery clean 60 s ago is still inside the cool-down, so the entry opens
        // ResultActivity with result_act 112 and no scan.
        prefs.put("clean_time_battery", System.currentTimeMillis() - 60_000L);
        click(a, tv_clean_battery);
        Intent result = next(a);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(112, result.getIntExtra("result_act", 0));
        // At 121 s the cool-down is over and the battery scan opens.
        prefs.put("clean_time_battery", System.currentTimeMillis() - 121_000L);
        click(a, tv_clean_battery);
        assertEquals(BatteryScanActivity.class.getName(), nextClass(a));
        // With no active network, the speed entry shows a network-unavailable toast and starts
        // nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, rl_net_speed);
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        click(a, hmv_setting);
        assertEquals(SettingActivity.class.getName(), nextClass(a));
        click(a, hmv_mine_vip);
        Intent vip = next(a);
        assertEquals(ChoosePayActivity.class.getName(), vip.getComponent().getClassName());
        // The purchase screen is told it was opened from this entry by from = 1.
        assertEquals(1, vip.getIntExtra("from", 0));
    }

    @Test
    public void boxDeepCleanWaitsForStorageThenScansBigFiles() throws Exception {
        // big: zip, video and music files from the threshold up, hidden folders left out
        long limit = FileScanUtils.BIG_FILE_SIZE;
        // Path and size pairs: exact.flac sits at the threshold and old.rar one byte over,
        // clip.mp4 is one byte under, book.pdf is not a big-file type and secret.zip is in a
        // hidden folder, so three are expected.
        Object[][] made = {{"a/b/c/exact.flac", limit}, {"Download/old.rar", limit + 1}, {"Movies/trip.mp4", 3 * limit},
                {"Movies/clip.mp4", limit - 1}, {"Movies/book.pdf", 3 * limit}, {".hidden/secret.zip", 3 * limit}};
        for (Object[] f : made) {
            File file = new File(Environment.getExternalStorageDirectory(), (String) f[0]);
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // setLength makes each file the stated size without writing data, so even 3 *
                // limit costs no write.
                out.setLength((Long) f[1]);
            }
        }
        // tabCode 1 opens the box tab.
        MainActivity a = start(MainActivity.class, new Intent().putExtra("tabCode", 1));
        ViewGroup rows = a.findViewById(box_list);
        // Box rows are found by position: index 6 is deep clean and index 3 the temperature scan.
        View deepClean = rows.getChildAt(6);
        assertEquals("深度清理", ((TextView) deepClean).getText().toString());
        // The first click only asks for storage; after the grant, a second click starts the scan,
        // which finishes off the main thread, hence the wait for a started screen.
        deepClean.performClick();
        assertStorageAsked(a);
        shadowOf(app).grantPermissions(STORAGE);
        deepClean.performClick();
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = next(a);
        assertEquals(DeepCleanActivity.class.getName(), intent.getComponent().getClassName());
        // A TreeMap orders the entries by file name, so the string compared below has a fixed
        // order.
        Map<String, Integer> found = new TreeMap<>();
        // The scan's results reach DeepCleanActivity as the parcelable "list" extra, each carrying
        // a path and a type.
        for (BigFileBean file : intent.<BigFileBean>getParcelableArrayListExtra("list")) {
            found.put(new File(file.getFilePath()).getName(), file.getType());
        }
        assertEquals("{exact.flac=" + BigFileBean.TYPE_MUSIC + ", old.rar=" + BigFileBean.TYPE_ZIP + ", trip.mp4="
                + BigFileBean.TYPE_VIDEO + "}", found.toString());
        rows.getChildAt(3).performClick();
        assertEquals(TemperatureScanActivity.class.getName(), nextClass(a));
    }

    @Test
    public void settingCardFollowsTheStoredUser() {
        UserEntity u = user("2024-02-01 00:00:00", true, false);
        CleanManager.getInstance().setUser(u);
        ((SuperCleanApplication) app).initAdSdk("test");
        // tabCode 2 opens the setting tab with the ad SDK already set up, so its ad container
        // fills.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tabCode", 2)).setup();
        MainActivity a = c.get();
        ShadowLooper.idleMainLooper();
        assertEquals("广告", firstText(a, rlSettingAd));
        // An expired user sees the buy-again button and a subtitle quoting the stored end text.
        assertEquals("继续购买", text(a, tvVipBuy));
        assertEquals("会员已于2024-02-01 00:00:00到期", text(a, tvVipSubTitle));
        // The stored user is changed in place and the event makes the card read it again: a
        // subscribed user hides the buy button and shows the new end and the order entry.
        u.isExpired = false;
        u.isSubscribed = true;
        u.endDateTime = "2099-01-01 00:00:00";
        EventBus.getDefault().post(new RefreshUserInfoEvent());
        assertEquals(View.INVISIBLE, a.findViewById(tvVipBuy).getVisibility());
        assertEquals("会员有效期至2099-01-01 00:00:00", text(a, tvVipSubTitle));
        assertEquals(View.VISIBLE, a.findViewById(tvVipOrderStart).getVisibility());
        click(a, tvVipOrder);
        assertEquals(OrderManageActivity.class.getName(), nextClass(a));
        // the native ad comes back at most every 30 s
        a.findViewById(rlSettingAd).setVisibility(View.GONE);
        // The ad is hidden by hand and the screen resumed at once, so less than 30 s has passed
        // and the ad must stay gone.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(rlSettingAd).getVisibility());
    }

    @Test
    public void settingShowsThePriceUnsubscribesAndChecksForUpdates() throws Exception {
        server = TestSupport.startServer();
        MainActivity a = start(MainActivity.class, new Intent().putExtra("tabCode", 2));
        // The price comes from the stub server, so the buy button is awaited before its text is
        // read.
        TestSupport.await(() -> a.findViewById(tvVipBuy).getVisibility() == View.VISIBLE);
        assertEquals("19.90元开通", text(a, tvVipBuy));
        assertEquals("限时特惠", text(a, tagTv));
        click(a, clUnsubscribe);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the ask dialog calls the server; the await waits for a new dialog to replace
        // it, and that one carries the failure title.
        press(ask);
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("取消订阅失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(a, clAppUpdate);
        // The update check against the stub config answers with an already-latest toast.
        TestSupport.await(() -> ShadowToast.showedToast("已是最新版本"));
    }

    @Test
    public void aNewerVersionInTheAppConfigIsOfferedAtStart() throws Exception {
        server = TestSupport.startServer();
        // Raising version_code to 2 in the stub config makes the start-up check offer an update;
        // the message quotes version_name as V1.1.0.
        server.config.getAsJsonObject("app").addProperty("version_code", 2);
        server.config.getAsJsonObject("app").addProperty("version_name", "1.1.0");
        MainActivity a = start(MainActivity.class, new Intent());
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本 V1.1.0 已发布，是否立即更新？", shadowOf(offer).getMessage().toString());
        press(offer);
        // Accepting opens this package's store page by a market URI.
        assertEquals(Uri.parse("market://details?id=com.melnetec.superclean"), next(a).getData());
    }

    @Test
    public void acMainCardsSwitchOnTheirCoolDown() throws Exception {
        SpHelper prefs = new SpHelper(app);
        // 114 s since the last battery clean keeps the card in its cleaned state.
        prefs.put("clean_time_battery", System.currentTimeMillis() - 114_000L);
        // temperature is in tenths of a degree, so 365 is 36.5 °C and the card shows 36; level 45
        // of scale 100 is 45%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100).putExtra("temperature", 365));
        AC_Main a = start(AC_Main.class, new Intent());
        assertEquals("电池达到最佳状态", text(a, tv_battery_level));
        assertEquals("电池电量45%", text(a, tv_battery));
        assertEquals("电池温度 36℃", text(a, tv_battery_temp));
        // the card's alarm rings once the two minutes are over (timed by the wall clock)
        prefs.put("clean_time_battery", System.currentTimeMillis() - 121_000L);
        // Once the stored time is past 120 s, 8 s of looper time lets the card's timer fire, and
        // it switches to the capacity line.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertTrue(text(a, tv_battery_level).matches("电池容量\\d+mAh"));
    }

    @Test
    public void cleanServiceBarShowsCleanStateAndRefreshesOnBroadcast() {
        // 20 << 20 bytes is 20 MB, shown with one decimal as 20.0 MB while the bar is in its
        // to-clean state.
        AppLaunchUtil.saveScannedJunkSize(app, 20L << 20);
        CleanService service = Robolectric.buildService(CleanService.class).create().get();
        Notification bar = shadowOf(service).getLastForegroundNotification();
        View views = bar.contentView.apply(app, new FrameLayout(app));
        assertEquals("立即清理", text(views, tv_clean));
        assertEquals("发现20.0 MB垃圾", text(views, tv_desc));
        // After a 5 MB clean is recorded, the broadcast redraws notification 0x112 in its cleaned
        // state.
        AppLaunchUtil.recordJunkClean(app, 5L << 20);
        CleanService.sendCleanBroadcast(app);
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        views = shadowOf(nm).getNotification(0x112).contentView.apply(app, new FrameLayout(app));
        assertEquals("查看更多", text(views, tv_clean));
        assertEquals("5.0 MB垃圾已清理", text(views, tv_desc));
        // later refreshes post no more than one refresh's views
        int once = parcelSize(shadowOf(nm).getNotification(0x112));
        for (int i = 0; i < 3; i++) {
            CleanService.sendCleanBroadcast(app);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(once, parcelSize(shadowOf(nm).getNotification(0x112)));
        // The bar's button opens MainActivity; the lookup defaults to true, so the check passes
        // only when the extra is present and false.
        views.findViewById(tv_clean).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra(MainActivity.extraPhoneClean, true));
        // found only when the bar's PendingIntent is immutable too
        assertNotNull(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }

    private static int parcelSize(Notification notification) {
        // Only the RemoteViews are written and measured, and the parcel is recycled to return it
        // to the pool.
        Parcel parcel = Parcel.obtain();
        notification.contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    @Test
    public void alertsShowOnceTheFirstTwoHoursArePastAndOpenTheirScreens() throws Exception {
        // A first launch three hours back puts the app past its first two hours.
        new SpHelper(app).put("app_first_time_load", System.currentTimeMillis() - 3 * 3600_000L);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND; // the app is open
        // The app's own process is the only one reported, and it is in the foreground.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationHelper.getInstance().init(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until four notifications are posted; two of them are opened below.
        TestSupport.await(() -> shadowOf(nm).size() == 4);
        assertEquals(BatteryScanActivity.class.getName(), openAlert(nm, NotificationHelper.NOTIFY_ID_BATTERY, "检测到5个严重耗电软件!"));
        assertEquals(WeChatCleanActivity.class.getName(), openAlert(nm, NotificationHelper.NOTIFY_ID_WECHAT, "微信垃圾已满，严重影响使用!"));
    }

    /** Taps the alert showing this title; the screen it opens, marked as opened from an alert. */
    private String openAlert(NotificationManager nm, int id, String title) {
        // The notification's content views are applied into a throwaway frame so that their text
        // can be read and their views clicked.
        View views = shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app));
        assertEquals(title, text(views, tv_title));
        views.findViewById(ll_root).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The started intent has to carry the alert marker extra; its class is returned for the
        // caller to compare.
        assertTrue(open.hasExtra(NotificationHelper.EXTRA_NOTIFICATION_UTILS));
        return open.getComponent().getClassName();
    }
}
