/*
 * Tests the purchase screen end to end against the StubServer catalog and order book. open()
 * builds ChoosePayActivity with a from extra and waits until the product list has rows;
 * agreeAndBuy() ticks the agreement box and presses the buy button. PayTask.setNextResult sets the
 * payment answer, and PaidAnswer marks the order paid at the moment that answer is read. The
 * checks look at toasts, the result intent, the next started activity, the local user and the
 * server's user.
 */
package com.melnetec.superclean.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alipay.sdk.app.PayTask;
import com.common.android.library_common.util_common.GlobalConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.home.adapter.ChoosePayAdapter;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.base.CleanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.config.UserEntity;

@RunWith(RobolectricTestRunner.class)
public class ChoosePayActivityTest extends PayTestBase {

    /**
     * Builds without waiting, so a test can look at a page whose product list never loads.
     */
    private ChoosePayActivity start(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePayActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(ChoosePayActivity.class, intent).setup().get();
    }

    /**
     * The product adapter is set after a server round trip, so the page counts as ready only once
     * the adapter exists and has laid out a row.
     */
    private ChoosePayActivity open(int from) throws InterruptedException {
        ChoosePayActivity activity = start(from);
        RecyclerView products = activity.findViewById(R.id.choosePayRv);
        TestSupport.await(() -> products.getAdapter() != null && products.getChildCount() > 0);
        return activity;
    }

    private static ChoosePayAdapter products(ChoosePayActivity activity) {
        return (ChoosePayAdapter) ((RecyclerView) activity.findViewById(R.id.choosePayRv)).getAdapter();
    }

    private static TextView openButton(ChoosePayActivity activity) {
        return activity.findViewById(R.id.choosePayOpenTv);
    }

    /**
     * The agreement box has to be ticked first; without it the click only shows the agreement
     * toast.
     */
    private static void agreeAndBuy(ChoosePayActivity activity) {
        ((CheckBox) activity.findViewById(R.id.choosePayCb)).setChecked(true);
        openButton(activity).performClick();
    }

    /**
     * With no payment result set, a purchase from the mine tab places an order but fails payment,
     * keeps the page open and leaves the user without membership locally and on the server.
     */
    @Test
    public void purchaseFromMineTabEndsUnpaidAndUserStaysNonVip() throws Exception {
        ChoosePayActivity activity = open(3);
        assertEquals(3, products(activity).getItemCount());
        assertEquals("试用3天", products(activity).getItem(0).productName);
        assertEquals("1分钱试用3天超级会员", openButton(activity).getText().toString());

        agreeAndBuy(activity);
        // The button is disabled for the whole order-and-pay sequence; being enabled again marks
        // the end of it.
        assertFalse(openButton(activity).isEnabled());
        TestSupport.await(() -> openButton(activity).isEnabled());

        assertEquals("支付失败", toastText());
        assertNotNull(server.lastOrderNo(DEVICE));
        assertFalse(activity.isFinishing());
        assertNull(CleanManager.getInstance().getUser());
        UserEntity user = serverUser();
        assertTrue(user.isExpired);
        assertFalse(user.isPermanent);
    }

    @Test
    public void paidPurchaseRefreshesUserAndReportsSuccess() throws Exception {
        // The second row is chosen, so the order is for the continuous monthly product.
        ChoosePayActivity activity = open(3);
        ((RecyclerView) activity.findViewById(R.id.choosePayRv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("连续包月", products(activity).getItem(1).productName);
        // A PaidAnswer is used here, unlike the plain map in the pay-way test, because the order
        // number only exists once the app has placed the order.
        Map<String, String> paid = new PaidAnswer();
        paid.put("resultStatus", "9000");
        PayTask.setNextResult(paid);

        agreeAndBuy(activity);
        TestSupport.await(activity::isFinishing);

        // On success the page finishes with a success payStatus, and the refreshed user is
        // subscribed and unexpired with a pay amount of 19.90.
        assertEquals("success", shadowOf(activity).getResultIntent().getStringExtra("payStatus"));
        UserEntity user = CleanManager.getInstance().getUser();
        assertFalse(user.isExpired);
        assertTrue(user.isSubscribed);
        assertEquals("19.90", CleanManager.getInstance().getPayAmount());
    }

    /** The billing answer; the payment provider tells the server before the app reads it. */
    private class PaidAnswer extends HashMap<String, String> {
        @Override
        public Set<Map.Entry<String, String>> entrySet() {
            // Runs when the app walks the answer's entries, which happens after the order is
            // placed, so lastOrderNo already names this purchase and the server reports it paid
            // when the app then asks for the user.
            server.markPaid(server.lastOrderNo(DEVICE));
            return super.entrySet();
        }
    }

    /**
     * A user whose trial period has already ended makes the page drop trial products: the
     * catalog's three entries shrink to two, with monthly first, and both price labels show 19.90.
     */
    @Test
    public void trialProductsHiddenOnceTrialUsed() throws Exception {
        UserEntity user = new UserEntity();
        user.startDateTime = "2024-01-01 10:00:00";
        user.endDateTime = "2024-01-04 10:00:00";
        user.isExpired = true;
        CleanManager.getInstance().setUser(user);

        ChoosePayActivity activity = open(1);
        assertEquals(2, products(activity).getItemCount());
        assertEquals("连续包月", products(activity).getItem(0).productName);
        assertTrue(openButton(activity).getText().toString().contains("19.90"));
        assertTrue(((TextView) activity.findViewById(R.id.choosePayPriceTv)).getText().toString().contains("19.90"));
    }

    /**
     * Covers three refusals: an unticked agreement box, a privacy flag switched off before buying,
     * which places no order, and a privacy flag off at page start, which never loads the products.
     */
    @Test
    public void privacyNotAgreedStopsThePurchase() throws Exception {
        ChoosePayActivity activity = open(3);
        openButton(activity).performClick();
        assertEquals("请先阅读并同意《会员试用服务协议》", toastText());
        assertTrue(openButton(activity).isEnabled());

        // Turned off after the page loaded, so the products are still shown and only the purchase
        // step sees the flag.
        GlobalConfig.privacyAgreed = false;
        agreeAndBuy(activity);
        assertEquals(activity.getString(R.string.not_agree_privacy_hint_text), toastText());
        assertNull(server.lastOrderNo(DEVICE));

        ChoosePayActivity unagreed = start(3);
        assertEquals(unagreed.getString(R.string.not_agree_privacy_text), toastText());
        assertNull(((RecyclerView) unagreed.findViewById(R.id.choosePayRv)).getAdapter());
    }

    /**
     * A second pay way is added to the catalog and to every product before the page loads, so the
     * pay-way list appears with two entries and the first preselected.
     */
    @Test
    public void chosenWeChatPayFailsWithoutItsSdk() throws Exception {
        server.catalog.getAsJsonArray("payWays").add(JsonParser.parseString("{\"id\":\"2\",\"name\":\"微信支付\",\"code\":\"wepay\"}"));
        for (JsonElement product : server.catalog.getAsJsonArray("products")) {
            ((JsonObject) product).getAsJsonArray("payWays").add("2");
        }
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        PayTask.setNextResult(paid);
        ChoosePayActivity activity = open(2);
        RecyclerView payWays = activity.findViewById(R.id.payWayRv);
        assertEquals(View.VISIBLE, payWays.getVisibility());
        assertEquals(2, payWays.getAdapter().getItemCount());
        assertTrue(payWays.findViewHolderForAdapterPosition(0).itemView.isSelected());

        payWays.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The selection change is applied on a later main-looper pass, so the looper is run
        // forward before the selected states are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(payWays.findViewHolderForAdapterPosition(1).itemView.isSelected());
        assertFalse(payWays.findViewHolderForAdapterPosition(0).itemView.isSelected());
        // Even with a successful PayTask result queued, buying with the second way ends in the
        // failure toast, an order on the server and no local user.
        agreeAndBuy(activity);
        TestSupport.await(() -> openButton(activity).isEnabled());

        assertEquals("支付失败", toastText());
        assertNotNull(server.lastOrderNo(DEVICE));
        assertNull(CleanManager.getInstance().getUser());
    }

    /**
     * The close button ends the page with a fail payStatus; from 0 it is hidden, and ending a
     * purchase starts MainActivity instead.
     */
    @Test
    public void payStatusGoesBackToTheCaller() throws Exception {
        ChoosePayActivity fromMine = open(3);
        fromMine.findViewById(R.id.choosePayCloseIv).performClick();
        assertTrue(fromMine.isFinishing());
        assertEquals("fail", shadowOf(fromMine).getResultIntent().getStringExtra("payStatus"));

        ChoosePayActivity fromLaunch = open(0);
        assertEquals(View.GONE, fromLaunch.findViewById(R.id.choosePayCloseIv).getVisibility());
        // No payment result is set, so this purchase is unpaid, yet the page still finishes and
        // moves on.
        agreeAndBuy(fromLaunch);
        TestSupport.await(fromLaunch::isFinishing);
        Intent next = shadowOf(fromLaunch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
