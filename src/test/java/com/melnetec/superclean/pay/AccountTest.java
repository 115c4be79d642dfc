/*
 * Tests the account page and the subscription page against the StubServer set up by PayTestBase.
 * Each test first fixes the user held by CleanManager, either through SpHelper, a local UserEntity
 * or a paid order fetched back with serverUser(), and then builds the activity. It clicks through
 * the login dialog, the logout row or the cancel and renew buttons, then checks the views, the
 * stored login name and the user that CleanManager or the server holds afterwards.
 */
package com.melnetec.superclean.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.order.OrderManageActivity;
import com.melnetec.superclean.activity.setting.UserInfoActivity;
import com.melnetec.superclean.base.CleanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config.AttributeEntity;
import app.config.UserEntity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends PayTestBase {

    /**
     * Free mode is switched off before the activity is built, so the page renders the login rows;
     * the AttributeEntity values only supply a fixed config.
     */
    private UserInfoActivity openAccountWithLogin() {
        CleanManager.Companion.setFreeMode(false);
        CleanManager.Companion.setConfig(new AttributeEntity(false, 5000L, false, true, false, false));
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /**
     * Reads the current text of a TextView found by id; the cast fails if the id names another
     * kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A refused login keeps the dialog open and stores nothing, and cancelling leaves the page
     * logged out with no user in CleanManager.
     */
    @Test
    public void wrongLoginIsRefused() {
        UserInfoActivity activity = openAccountWithLogin();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_login_hint).getVisibility());
        activity.findViewById(R.id.setting_login_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.loginNameEt)).setText("admin");
        ((EditText) dialog.findViewById(R.id.loginPasswordEt)).setText("123456");
        dialog.findViewById(R.id.loginSureTv).performClick();
        assertEquals("账号或密码错误", toastText());
        assertTrue(dialog.isShowing());
        // The stored login name must still be empty, which shows the refusal happened before
        // anything was saved.
        assertEquals("", SpHelper.getInstance().getString("login_username"));

        dialog.findViewById(R.id.loginCancelTv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_logout).getVisibility());
        assertNull(CleanManager.getInstance().getUser());
    }

    /**
     * Logging out clears the stored name and swaps the rows back to the login hint, then a user
     * still arrives asynchronously, expired; a page built in free mode hides the login button.
     */
    @Test
    public void accountPageShowsLoginAndLogsOut() throws Exception {
        // Seeding the stored name before the activity is built makes the page start in its
        // logged-in state.
        SpHelper.getInstance().putString("login_username", "vip001");
        UserInfoActivity activity = openAccountWithLogin();
        assertEquals("vip001", text(activity, R.id.setting_username_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.setting_login_hint).getVisibility());

        activity.findViewById(R.id.setting_logout).performClick();
        assertEquals("", SpHelper.getInstance().getString("login_username"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_login_hint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_username_tv).getVisibility());
        // The user is fetched in the background after logout, so the test polls rather than
        // reading it at once.
        TestSupport.await(() -> CleanManager.getInstance().getUser() != null);
        assertTrue(CleanManager.getInstance().getUser().isExpired);

        CleanManager.Companion.setFreeMode(true);
        UserInfoActivity free = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(View.GONE, free.findViewById(R.id.setting_login_tv).getVisibility());
    }

    /**
     * The paid month order makes the server report a subscribed user, and that same object is
     * installed locally, so the dates shown can be compared with its own fields.
     */
    @Test
    public void orderPageShowsAndCancelsSubscription() throws Exception {
        server.markPaid(server.placeOrder(DEVICE, "1.0.0", "month", "month-1", 1, "1"));
        UserEntity subscribed = serverUser();
        CleanManager.getInstance().setUser(subscribed);

        OrderManageActivity activity = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
        assertEquals("自动续费中", text(activity, R.id.orderStatusTv));
        assertEquals("开始时间：" + subscribed.startDateTime, text(activity, R.id.orderStartTv));
        assertEquals("到期时间：" + subscribed.endDateTime, text(activity, R.id.orderEndTv));
        assertEquals(View.GONE, activity.findViewById(R.id.orderRenewTv).getVisibility());

        // Cancelling first updates the local user, which the test waits for, and only then is the
        // confirm dialog checked.
        activity.findViewById(R.id.orderCancelTv).performClick();
        TestSupport.await(() -> !CleanManager.getInstance().getUser().isSubscribed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("未开通自动续费", text(activity, R.id.orderStatusTv));
        assertEquals(View.GONE, activity.findViewById(R.id.orderCancelTv).getVisibility());
        // The server copy is fetched again to prove the cancel reached the server and not only the
        // screen.
        assertFalse(serverUser().isSubscribed);

        // Renewing opens ChoosePayActivity with a from extra of 3.
        activity.findViewById(R.id.orderRenewTv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoosePayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("from", 0));
    }

    /**
     * The local user claims a subscription that the server never sold, so the cancel request is
     * refused.
     */
    @Test
    public void cancelRefusedWhenServerHasNoSubscription() throws Exception {
        UserEntity stale = new UserEntity();
        stale.startDateTime = "2024-01-01 10:00:00";
        stale.endDateTime = "2024-02-01 10:00:00";
        stale.isSubscribed = true;
        CleanManager.getInstance().setUser(stale);

        OrderManageActivity activity = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
        activity.findViewById(R.id.orderCancelTv).performClick();
        // The button is disabled while the request runs and enabled again when it returns, which
        // is what the await waits for before the refusal toast is read.
        assertFalse(activity.findViewById(R.id.orderCancelTv).isEnabled());
        TestSupport.await(() -> activity.findViewById(R.id.orderCancelTv).isEnabled());
        assertEquals("您当前没有可取消的自动续费订阅", toastText());
    }
}
