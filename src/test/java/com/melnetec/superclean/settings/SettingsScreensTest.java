/*
 * Tests the settings, about, web, feedback, one-key fix and notification screens under Robolectric
 * after a fresh reset. Each test builds a screen, clicks it through click(), which idles the main
 * looper so that ButterKnife accepts the next click, and reads the next started intent from the
 * application shadow, where getNextStartedActivity removes the intent it returns. Some tests then
 * build the next activity from that intent to check what it shows.
 */
package com.melnetec.superclean.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.activity.home.FG_FunFixed;
import com.melnetec.superclean.activity.main.OpenDocumentTreeGuideActivity;
import com.melnetec.superclean.activity.notification.NotificationActivity;
import com.melnetec.superclean.activity.setting.AboutUsActivity;
import com.melnetec.superclean.activity.setting.FeedBackActivity;
import com.melnetec.superclean.activity.setting.HtmlWebActivity;
import com.melnetec.superclean.activity.setting.PermissionActivity;
import com.melnetec.superclean.activity.setting.SettingActivity;
import com.melnetec.superclean.bean.eventtypes.RefreshUserInfoEvent;
import com.melnetec.superclean.utils.VipUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** ButterKnife re-enables clicks through a main-looper post, so each click is followed by idling. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Activities started with the application context are recorded on the application shadow,
     * which is why this reads from the app rather than from the activity.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The page title and permission row are checked, and after the full destroy sequence no
     * RefreshUserInfoEvent subscriber may remain on the default EventBus.
     */
    @Test
    public void settingsPageShowsTheMineRowsUnderItsTitle() {
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        Activity activity = page.get();
        assertEquals("设置", text(activity, R.id.lib_tv_title));
        activity.findViewById(R.id.clPermission).performClick();
        assertEquals(PermissionActivity.class.getName(), nextStarted().getComponent().getClassName());
        // a closed page's rows no longer follow the user
        page.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(RefreshUserInfoEvent.class));
    }

    @Test
    public void aboutUsShowsVersionAndOpensThePrivacyPage() {
        Activity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本号 V1.0.0", text(activity, R.id.tv_version));
        // Opening the privacy row starts HtmlWebActivity with the privacy title.
        click(activity, R.id.ll_private);
        Intent web = nextStarted();
        assertEquals(HtmlWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("title"));
    }

    @Test
    public void webPageShowsTitleAndLoadsTheUrl() {
        // start() is given the application, so its intent is taken back from the app shadow and
        // used to build the page.
        HtmlWebActivity.start(app, "用户协议", "https://example.org/user.html");
        Activity activity = Robolectric.buildActivity(HtmlWebActivity.class, nextStarted()).setup().get();
        assertEquals("用户协议", text(activity, R.id.lib_tv_title));
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("https://example.org/user.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Submitting with no text shows a toast and starts nothing; with text, a ticked tag and a
     * contact, it sends a SENDTO mail intent to GlobalConfig.email and closes the page.
     */
    @Test
    public void feedbackRefusesEmptyTextAndMailsTheTaggedText() {
        GlobalConfig.email = "service@company.example";
        Activity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ViewGroup tags = activity.findViewById(R.id.ll_tags);
        assertEquals(4, tags.getChildCount());
        CheckBox first = (CheckBox) tags.getChildAt(0);
        assertEquals("清理不彻底", first.getText().toString());

        click(activity, R.id.tv_submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        first.setChecked(true);
        ((EditText) activity.findViewById(R.id.et_content)).setText("扫描太慢");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("13800000000");
        click(activity, R.id.tv_submit);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:service@company.example"), mail.getData());
        // Each ticked tag is prefixed in square brackets, and the contact follows on its own line.
        assertEquals("[清理不彻底]扫描太慢\n联系方式：13800000000", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    /**
     * The storage row turns fixed once both storage permissions are granted, while the data-folder
     * row needs a persisted tree grant.
     */
    @Test
    public void grantedPermissionsShowAsFixedAndFixAllAsksForTheMissingOne() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putBoolean("fromMenu", false);
        // The fix screen is a fragment, so it is hosted in AC_ContainFGBase through an intent that
        // names the fragment class, a title and arguments.
        ActivityController<AC_ContainFGBase> controller = Robolectric.buildActivity(AC_ContainFGBase.class,
                AC_ContainFGBase.createIntent(app, FG_FunFixed.class.getName(), "一键修复", args)).setup();
        Activity activity = controller.get();
        ViewGroup rows = activity.findViewById(R.id.ll_rows);
        TextView storage = rows.getChildAt(0).findViewById(R.id.tv_state);
        TextView data = rows.getChildAt(1).findViewById(R.id.tv_state);
        assertEquals("已修复", storage.getText().toString());
        assertFalse(storage.isEnabled());
        assertEquals("去修复", data.getText().toString());
        assertFalse(VipUtil.isAllFixed());

        View fixAll = activity.findViewById(R.id.tv_fix_all);
        assertEquals(View.VISIBLE, fixAll.getVisibility());
        click(activity, R.id.tv_fix_all);
        ShadowActivity shadow = shadowOf(activity);
        // Each call removes one for-result start, so fix-all must start the guide first and the
        // document tree picker second.
        assertEquals(OpenDocumentTreeGuideActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadow.getNextStartedActivityForResult().intent.getAction());

        // Persisting a read grant on the Android/data tree is what the data row checks for.
        app.getContentResolver().takePersistableUriPermission(
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The rows are refreshed on resume, so pausing and resuming makes the page reread the
        // granted state.
        controller.pause().resume();
        assertEquals("已修复", data.getText().toString());
        assertTrue(VipUtil.isAllFixed());
        assertEquals(View.GONE, fixAll.getVisibility());
    }

    /**
     * Two notifications are posted: the temperature alert built from the battery layout, and an
     * ongoing one with a title. Only the first is listed, and clearing removes it but leaves the
     * ongoing one active.
     */
    @Test
    public void notificationPageListsTheAlertsAndClearsThem() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews content = new RemoteViews(app.getPackageName(), R.layout.notification_battery_layout);
        content.setTextViewText(R.id.tv_title, "手机电池高温预警！");
        manager.notify(NotificationHelper.NOTIFY_ID_TEMPERATURE, new NotificationCompat.Builder(app, "0x138")
                .setSmallIcon(R.drawable.ic_notification_small_icon).setContent(content).build());
        manager.notify(1, new NotificationCompat.Builder(app, "bar")
                .setSmallIcon(R.drawable.ic_notification_small_icon).setContentTitle("工具栏").setOngoing(true).build());

        NotificationActivity.launch(app);
        Activity activity = Robolectric.buildActivity(NotificationActivity.class, nextStarted()).setup().get();
        ViewGroup alerts = activity.findViewById(R.id.ll_alerts);
        assertEquals(1, alerts.getChildCount());
        assertEquals("手机电池高温预警！", ((TextView) alerts.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, alerts.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        Notification left = manager.getActiveNotifications()[0].getNotification();
        assertEquals(1, manager.getActiveNotifications().length);
        assertTrue((left.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }
}
