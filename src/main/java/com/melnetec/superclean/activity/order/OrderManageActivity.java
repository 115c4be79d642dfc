/*
 * Shows the membership state of the user held by CleanManager and offers renew or cancel.
 * showSubscription derives three states from that user: nothing bought, bought and renewing, or
 * bought and no longer renewing. It runs on every resume. Renew opens ChoosePayActivity. Cancel
 * calls cancelSubscription, and on success refreshUser fetches the user again, saves and publishes
 * it, then redraws.
 */
package com.melnetec.superclean.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.android.library_common.http.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.SpHelper;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.application.StatEventNames;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.eventtypes.RefreshUserInfoEvent;
import com.melnetec.superclean.bean.my.UnsubscribeEntity;
import com.melnetec.superclean.utils.DialogUtils;
import com.melnetec.superclean.utils.UmengEventReporter;
import com.melnetec.superclean.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import api.UserRepository;
import app.config.UserEntity;
import butterknife.BindView;
import butterknife.OnClick;

/** The user's membership: its dates and whether it renews; renew buys again, cancel stops the renewal. */
public class OrderManageActivity extends BaseActivity {
    @BindView(R.id.orderStatusTv)
    TextView statusText;
    @BindView(R.id.orderStartTv)
    TextView startText;
    @BindView(R.id.orderEndTv)
    TextView endText;
    @BindView(R.id.orderRenewTv)
    View renewButton;
    @BindView(R.id.orderCancelTv)
    View cancelButton;

    @Override
    protected int getLayoutId() {
        return R.layout.act_order_manage;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume, so the page reflects any change made to the stored user while
        // another page was in front.
        showSubscription();
    }

    private void showSubscription() {
        UserEntity user = CleanManager.getInstance().getUser();
        // A user counts as having bought only with a non-empty startDateTime; a null user falls
        // into the nothing-bought case.
        boolean bought = user != null && !TextUtils.isEmpty(user.startDateTime);
        boolean subscribed = bought && user.isSubscribed;
        // Example: a start date set with isSubscribed false gives pay_order_unsubscribed, shows
        // both dates, shows renew and hides cancel.
        statusText.setText(!bought ? R.string.pay_order_none : subscribed ? R.string.mine_vip_order_start : R.string.pay_order_unsubscribed);
        startText.setVisibility(bought ? View.VISIBLE : View.GONE);
        endText.setVisibility(bought ? View.VISIBLE : View.GONE);
        if (bought) {
            startText.setText(getString(R.string.pay_order_start, user.startDateTime));
            endText.setText(getString(R.string.pay_order_end, user.endDateTime));
        }
        // Renew is hidden while the subscription renews or when the user is permanent; with a null
        // user it shows.
        renewButton.setVisibility(subscribed || (user != null && user.isPermanent) ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(subscribed ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.orderRenewTv)
    void onRenewClick() {
        UmengEventReporter.INSTANCE.onEvent(StatEventNames.ORDER_RENEW_CLICK);
        // Launches with the extra "from" set to 3 for ChoosePayActivity.
        startActivity(new Intent(this, ChoosePayActivity.class).putExtra("from", 3));
    }

    @OnClick(R.id.orderCancelTv)
    void onCancelClick() {
        UmengEventReporter.INSTANCE.onEvent(StatEventNames.ORDER_RENEW_CANCEL_CLICK);
        // Disabled while the request is in flight, so repeated taps send only one cancel; both
        // callbacks enable it again.
        cancelButton.setEnabled(false);
        UserRepository.cancelSubscription(this, new HttpCallback<UnsubscribeEntity>(this) {
            @Override
            protected void onFailure(BN_Exception e) {
                cancelButton.setEnabled(true);
                ToastUtil.show(OrderManageActivity.this, e.getErrorDesc());
            }

            @Override
            protected void onSuccess(UnsubscribeEntity data) {
                cancelButton.setEnabled(true);
                // Only a reply with isSuccess refreshes the user. A failed reply shows its
                // sub-message, and a null reply shows nothing.
                if (data != null && data.isSuccess()) {
                    refreshUser();
                    // The dialog callback returns null because nothing more happens when it
                    // closes.
                    DialogUtils.INSTANCE.showUnsubscribeSuccess(OrderManageActivity.this, () -> null);
                } else if (data != null) {
                    ToastUtil.show(OrderManageActivity.this, data.getSubMessage());
                }
            }
        }, false, null);
    }

    private void refreshUser() {
        // Failures are ignored, leaving the page as it was.
        UserRepository.getUserInfo(this, new HttpCallback<UserEntity>(this) {
            @Override
            protected void onFailure(BN_Exception e) {
            }

            @Override
            protected void onSuccess(UserEntity user) {
                if (user != null) {
                    // The steps run in this order: persist the user as JSON under user_info, set
                    // it in CleanManager, notify subscribers with RefreshUserInfoEvent, then
                    // redraw this page from the new user.
                    SpHelper.getInstance().putString("user_info", JsonUtils.toJson(user));
                    CleanManager.getInstance().setUser(user);
                    EventBus.getDefault().post(new RefreshUserInfoEvent());
                    showSubscription();
                }
            }
        }, false, null);
    }
}
