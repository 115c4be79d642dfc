/*
 * Robolectric tests that drive the battery saving, network speed-up and red-packet screens from
 * their first activity to the ResultActivity they start. They advance the main looper's virtual
 * clock by fixed amounts. Each test checks the preference values the screens leave in SpHelper for
 * the result page and the home alerts, and checks that the matching AlertConditionChecker
 * condition is off afterwards. One test opens screens from a posted notification with no VIP user,
 * which sends the user to ChoosePayActivity first.
 */
package com.melnetec.superclean.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.activity.battery.BatteryCleanActivity;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.netspeed.NetSpeedScanActivity;
import com.melnetec.superclean.activity.redpacket.RedPacketAnimActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.utils.AlertConditionChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.config.UserEntity;

/** Battery saving, network speed-up and red-packet speed-up from their starts to their result pages. */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {
    private Application app;
    private SpHelper sp;

    @Before
    public void setUp() throws Exception {
        // reset leaves no user set. Tests that must skip the pay step call vipUser.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        sp = new SpHelper(app);
    }

    private static void vipUser() {
        UserEntity user = new UserEntity();
        // A permanent membership lets these tests go past the pay screen straight to the feature.
        user.isPermanent = true;
        CleanManager.getInstance().setUser(user);
    }

    private static void idle(int seconds) {
        // Runs everything due on the main looper within the given seconds of virtual time,
        // including delayed animation steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the started intent, checks its target class, and returns the intent so its extras
     * can be read.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void batterySavingSleepsTheStoredNumberOfAppsThenShowsTheGainedTime() {
        vipUser();
        for (String name : new String[]{"com.a", "com.b", "com.c", "com.d"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Only package names are set. These packages get no ApplicationInfo.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Three apps are to be put to sleep although four are installed, so the clean screen is
        // expected to count to 3.
        sp.put("save_power_app_num", 3);
        BatteryScanActivity scan = Robolectric.buildActivity(BatteryScanActivity.class).setup().get();
        // Two seconds bring the scan to 100% and start the clean screen.
        idle(2);
        assertEquals("100%", text(scan, R.id.tv_progress));
        Intent clean = next(scan, BatteryCleanActivity.class);
        // The condition is already off after the scan, before the clean screen runs.
        assertFalse(AlertConditionChecker.needBatteryClean(app));

        // Built from the intent the scan started, so any extras it passed are kept.
        BatteryCleanActivity activity = Robolectric.buildActivity(BatteryCleanActivity.class, clean).setup().get();
        idle(3);
        assertEquals("正在休眠应用减少耗电 3/3", text(activity, R.id.tv_sleep_app));
        // The gained time is stored as a whole number followed by the minutes unit.
        assertTrue(sp.getString("save_battery_more_time", "").matches("\\d+分钟"));
        // 112 is the result type for battery saving.
        assertEquals(112, next(activity, ResultActivity.class).getIntExtra("result_act", 0));
    }

    @Test
    public void alertLaunchesClearTheirNotificationAndNonVipUsersPayFirst() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same notification is posted under two ids, so each screen's own id can be checked.
        Notification alert = new Notification.Builder(app, "alerts").setSmallIcon(R.drawable.ic_notification_small_icon).build();
        nm.notify(NotificationHelper.NOTIFY_ID_BATTERY, alert);
        nm.notify(NotificationHelper.NOTIFY_ID_BOOST, alert);
        // The extra's value is its own key. The screens are expected to treat its presence as a
        // launch from an alert.
        String extra = NotificationHelper.EXTRA_NOTIFICATION_UTILS;

        Intent fromAlert = new Intent(app, BatteryScanActivity.class).putExtra(extra, extra);
        BatteryScanActivity scan = Robolectric.buildActivity(BatteryScanActivity.class, fromAlert).setup().get();
        // Opening from the alert removes the battery notification, and the counter under
        // notification_battery_show_times reaches 1.
        assertNull(shadowOf(nm).getNotification(NotificationHelper.NOTIFY_ID_BATTERY));
        assertEquals(1, sp.getInt("notification_battery_show_times", 0));
        idle(2);
        // No user is set, so after the scan the pay screen opens with from = 2.
        Intent pay = next(scan, ChoosePayActivity.class);
        assertEquals(2, pay.getIntExtra("from", 0));
        // A cancelled payment finishes the scan screen and starts nothing else.
        shadowOf(scan).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payStatus", "cancel"));
        assertTrue(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // The boost screen, opened from its own alert, is expected to clear the boost notification
        // and count it the same way.
        Robolectric.buildActivity(PhoneBoostActivity.class, new Intent(app, PhoneBoostActivity.class).putExtra(extra, extra)).setup();
        assertNull(shadowOf(nm).getNotification(NotificationHelper.NOTIFY_ID_BOOST));
        assertEquals(1, sp.getInt("notification_boost_show_times", 0));
    }

    @Test
    public void netSpeedUpShowsTheFigureItKeepsForTheResultPage() {
        vipUser();
        NetSpeedScanActivity activity = Robolectric.buildActivity(NetSpeedScanActivity.class).setup().get();
        // Four seconds run the speed-up animation to its end.
        idle(4);
        assertEquals("30%", text(activity, R.id.tv_net_percent));
        assertTrue(text(activity, R.id.tv_net_speed).startsWith("现在网速"));
        // The 30% shown on screen is the same figure stored for the result page.
        assertEquals(30, sp.getInt("save_net_speed_up", 0));
        // 114 is the result type for network speed-up.
        assertEquals(114, next(activity, ResultActivity.class).getIntExtra("result_act", 0));
        assertFalse(AlertConditionChecker.needNetSpeedUp(app));
    }

    @Test
    public void redPacketSpeedUpOpensItsResultPage() throws Exception {
        // No vipUser call here, yet the result page is expected directly.
        RedPacketAnimActivity activity = Robolectric.buildActivity(RedPacketAnimActivity.class).setup().get();
        LottieAnimationView anim = activity.findViewById(R.id.lottie_anim);
        // The animation loads its composition off the main thread, so the test waits for it before
        // waiting for the next screen.
        TestSupport.await(() -> anim.getComposition() != null);
        // peek leaves the intent in place for next to consume.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // 115 is the result type for red-packet speed-up.
        assertEquals(115, next(activity, ResultActivity.class).getIntExtra("result_act", 0));
        assertFalse(AlertConditionChecker.needRedPacket(app));
    }
}
