/*
 * Robolectric tests of the first run from LaunchActivity. Each test starts a fresh StubServer
 * through TestSupport, opens LaunchActivity, answers its PrivacyDialog with one button and then
 * polls for the screen it starts. Results are checked in SpHelper preferences, in the static
 * GlobalConfig fields and in the user and config held by CleanManager, all filled from the
 * server's answers. launchAndAnswer must run before awaitNextScreen, which reads the launch field
 * that launchAndAnswer sets.
 */
package com.melnetec.superclean.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.common.android.library_common.fragment.utils.AppConstants;
import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_common.HttpConfig;
import com.common.android.library_common.util_common.SpHelper;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.LaunchActivity;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.customview.PrivacyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The app's start on a fresh install: privacy dialog, then the user's landing screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown. Tests adjust its config or orders before
     * launching.
     */
    private StubServer server;
    /**
     * Set by launchAndAnswer and read by awaitNextScreen.
     */
    private LaunchActivity launch;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.startServer();
        // A static field is cleared so that any value asserted later can only come from this run's
        // config.
        GlobalConfig.email = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app's launcher screen and answers its privacy dialog. */
    private void launchAndAnswer(int button) {
        launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog after setup is the PrivacyDialog and it is still showing.
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    private Intent awaitNextScreen() throws InterruptedException {
        // peek polls without consuming the intent; get then takes it.
        TestSupport.await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void agreeLandsOnChoosePayWithTheServersUserConfigAndAttribution() throws Exception {
        // Turns on trial in the config the server returns; the test expects it back from
        // CleanManager's config.
        server.config.getAsJsonObject("attribute").addProperty("trial", true);
        launchAndAnswer(R.id.tv_agree);

        // A device with no paid order gets an expired user and lands on ChoosePayActivity.
        assertEquals(ChoosePayActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        SpHelper sugarBean = new SpHelper(context);
        assertTrue(sugarBean.getBoolean("AGREE_PRIVATE_FLAG", false));
        assertEquals(1, sugarBean.getInt("protocol_status_flag", 0));
        assertTrue(GlobalConfig.privacyAgreed);
        assertTrue(sugarBean.contains("server_time_stamp")); // the main process's start-up ran
        assertTrue(sugarBean.getBoolean("report_activation_done", false)); // reporting began on consent
        assertTrue(CleanManager.getInstance().getUser().isExpired);
        assertTrue(sugarBean.getString("user_info", "").contains("\"isExpired\":true"));
        assertTrue(CleanManager.Companion.getConfig().getTrial());
        assertEquals("service@company.example", GlobalConfig.email);
        assertEquals("在线客服 9:00-18:00", GlobalConfig.customerService);
        assertFalse(CleanManager.Companion.isFree());
    }

    @Test
    public void disagreeClosesTheAppAndAsksAgainNextTime() {
        launchAndAnswer(R.id.tv_disagree);

        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
        // The default of -1 shows that a 0 was actually written rather than the key being absent.
        assertEquals(0, new SpHelper(context).getInt("protocol_status_flag", -1));
        assertFalse(GlobalConfig.privacyAgreed);
    }

    @Test
    public void vipUserLandsOnMain() throws Exception {
        // The device id set here is the device the paid forever order is placed for, so this
        // device's user is permanent and the launch ends on MainActivity.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "vip-device");
        server.markPaid(server.placeOrder("vip-device", null, "forever", "forever-1", 1, "1"));
        launchAndAnswer(R.id.tv_agree);

        Intent main = awaitNextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(CleanManager.getInstance().getUser().isPermanent);
        // the config's customer service names the drawer's row and the mine tab's row
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TextView drawerRow = (TextView) ((ViewGroup) home.findViewById(R.id.hmv_connection_custom)).getChildAt(0);
        assertEquals("在线客服 9:00-18:00", drawerRow.getText().toString());
        assertEquals("在线客服 9:00-18:00", ((TextView) home.findViewById(R.id.tvConnectionCustom)).getText().toString());
    }

    @Test
    public void serverDownShowsNetworkToastAndBackThenLeaves() throws Exception {
        server.stop();
        // With the server stopped and the base URL on port 1 of loopback, requests fail, so the
        // launch shows its network toast and stays put.
        HttpConfig.baseUrl = "http://127.0.0.1:1";
        launchAndAnswer(R.id.tv_agree);

        TestSupport.await(() -> ShadowToast.showedToast("网络异常，退出重试"));
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertFalse(launch.isFinishing());
        // Back is sent as a down and up pair, after which the stuck launch screen finishes.
        launch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void returningAfterTheAdConfigsDelayGoesThroughLaunchAgain() throws Exception {
        // Stores an ad config for f1 with time 5 and time_1 2; a bare Fragment in AC_ContainFGBase
        // serves as an ordinary app screen.
        new SpHelper(context, AppConstants.SUGAR_APP)
                .putString(AppConstants.AD_CONFIG, "{\"params\":{\"f1\":{\"time\":\"5\",\"time_1\":\"2\"}}}");
        Intent intent = AC_ContainFGBase.createIntent(context, Fragment.class.getName(), "");
        ActivityController<AC_ContainFGBase> screen = Robolectric.buildActivity(AC_ContainFGBase.class, intent).setup();
        // Returning at once starts nothing.
        screen.pause().stop().restart().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        screen.pause().stop();
        Thread.sleep(2100); // App times the absence by the wall clock
        // The 2100 ms absence outlasts a 2-second gap but not a 5-second one, and on restart the
        // screen starts LaunchActivity with EXTRA_LAUNCH_FLAG set.
        screen.restart();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LaunchActivity.EXTRA_LAUNCH_FLAG, false));
    }
}
