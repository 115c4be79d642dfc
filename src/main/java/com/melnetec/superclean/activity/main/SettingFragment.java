/*
 * Renders the settings tab: a VIP membership card, a throttled native ad slot, and rows that open
 * the permission, feedback, about, update, unsubscribe, order and user-info screens. onViewCreated
 * binds the views and click handlers, then does a first refreshVipStatus from the user cached in
 * CleanManager. onResume calls fetchUserInfo, whose success stores the user and posts
 * RefreshUserInfoEvent, so refreshVipStatus runs again on the main thread. For a user with no
 * membership dates, refreshVipStatus calls loadPayInfo, whose result goes to showSellPrice to
 * reveal a priced buy button. Buying starts ChoosePayActivity with request code 10111, which
 * onActivityResult matches to show a payment-success dialog.
 */
package com.melnetec.superclean.activity.main;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.fragment.tab.FG_Tab;
import com.common.android.library_common.http.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.AppInfoUtil;
import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.order.OrderManageActivity;
import com.melnetec.superclean.activity.setting.AboutUsActivity;
import com.melnetec.superclean.activity.setting.FeedBackActivity;
import com.melnetec.superclean.activity.setting.PermissionActivity;
import com.melnetec.superclean.activity.setting.UserInfoActivity;
import com.melnetec.superclean.application.App;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.eventtypes.RefreshUserInfoEvent;
import com.melnetec.superclean.bean.my.UnsubscribeEntity;
import com.melnetec.superclean.customview.ShadowLayout;
import com.melnetec.superclean.utils.AdLoader;
import com.melnetec.superclean.utils.DialogUtils;
import com.melnetec.superclean.utils.AlertDialogUtils;
import com.melnetec.superclean.utils.EventReporter;
import com.melnetec.superclean.utils.UmengEventReporter;
import com.melnetec.superclean.utils.JsonUtils;
import com.melnetec.superclean.utils.MoneyUtils;
import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.upgrade.UpgradeManager;
import com.qb.adsdk.callback.AdNativeExpressResponse;

import model.PayInfo;
import app.config.UserEntity;

import java.util.Objects;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ad.AdListener;

import api.UserRepository;

public class SettingFragment extends FG_Tab implements View.OnClickListener {

    /**
     * Promotional tag from PayInfo.tag; only showSellPrice makes it visible, and every
     * refreshVipStatus branch that runs hides it again.
     */
    private TextView tagText;
    private TextView vipOrderButton, vipOrderStartText;
    private TextView vipSubTitle;
    private TextView vipBuyButton;
    /**
     * The ad container and its shadow wrapper are always shown and hidden together, so the shadow
     * never appears around an empty slot.
     */
    private ShadowLayout adShadowLayout;
    private RelativeLayout adLayout;
    /**
     * The whole VIP card, hidden outright when CleanManager.Companion.isVipFeature() is true.
     */
    private ViewGroup vipLayout;
    /**
     * Epoch milliseconds of the last ad attempt; starting at 0 makes the first showNativeAd check
     * pass.
     */
    private long lastAdShowTime = 0;
    private View settingsImage;

    /**
     * Requests pricing through UserRepository and hands a successful result to showSellPrice; on
     * failure the error description is shown as a toast using the application context.
     */
    private void loadPayInfo() {
        HttpCallback<PayInfo> callback = new HttpCallback<PayInfo>(requireContext()) {
            @Override
            protected void onFailure(BN_Exception e) {
                ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
            }

            @Override
            protected void onSuccess(PayInfo data) {
                showSellPrice(data);
            }
        };

        UserRepository.fetchPayInfo(requireContext(), callback, false, lifecycleSubject);
    }

    /**
     * Reloads the user from the server unless a stored login name passes
     * CleanManager.Companion.verifyName, in which case nothing is requested and no refresh event
     * is posted.
     */
    private void fetchUserInfo() {
        String username = SpHelper.getInstance().getString("login_username");
        if (!TextUtils.isEmpty(username) && CleanManager.Companion.verifyName(username)) {
            return;
        }
        HttpCallback<UserEntity> callback = new HttpCallback<UserEntity>(getContext()) {
            @Override
            protected void onFailure(BN_Exception e) {
            }

            @Override
            protected void onSuccess(UserEntity data) {
                // A null payload changes nothing; otherwise the user is cached as JSON under
                // "user_info", set on CleanManager, and RefreshUserInfoEvent is posted, which
                // brings this fragment back to refreshVipStatus through onRefreshUserInfoEvent.
                if (data != null) {
                    SpHelper.getInstance().putString("user_info", JsonUtils.toJson(data));
                    CleanManager.getInstance().setUser(data);
                    EventBus.getDefault().post(new RefreshUserInfoEvent());
                }
            }
        };
        UserRepository.getUserInfo(getContext(), callback, false, lifecycleSubject);
    }

    /**
     * Acts only when there is no user or the user has no endDateTime, which is the same state
     * refreshVipStatus sends down its no-purchase branch; a paying user's card is never
     * overwritten by a late price response.
     */
    private void showSellPrice(PayInfo payInfo) {
        UserEntity user = CleanManager.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.endDateTime)) {
            if (payInfo != null) {
                vipBuyButton.setVisibility(View.VISIBLE);
                // An empty tag leaves tagText in whatever state refreshVipStatus set, which in
                // this branch is hidden.
                if (!TextUtils.isEmpty(payInfo.tag)) {
                    tagText.setText(payInfo.tag);
                    tagText.setVisibility(View.VISIBLE);
                }
                // The price is formatted with MoneyUtils.format to two decimals and inserted into
                // the mine_pay_money_unit_text resource.
                vipBuyButton.setText(String.format(getResources().getString(R.string.mine_pay_money_unit_text), MoneyUtils.format(payInfo.sellPrice, 2)));
            }
        }
    }

    /**
     * Runs only after the user confirms in the unsubscribe dialog built in onClick.
     */
    private void requestUnsubscribe() {
        HttpCallback<UnsubscribeEntity> callback = new HttpCallback<UnsubscribeEntity>(requireContext()) {
            @Override
            protected void onFailure(BN_Exception e) {
                ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
            }

            @Override
            protected void onSuccess(UnsubscribeEntity data) {
                if (data != null) {
                    // The analytics event distinguishes a server-side refusal from a successful
                    // cancellation; both still show the result dialog.
                    if (data.isSuccess()) {
                        UmengEventReporter.INSTANCE.onEvent("unsubscribe_success");
                    } else {
                        UmengEventReporter.INSTANCE.onEvent("unsubscribe_fail");
                    }
                    String message = data.getMessage();
                    String subMessage = data.getSubMessage();
                    // The dialog texts come from the server's message and subMessage; the second
                    // listener calls fetchUserInfo so the card can re-render once the refreshed
                    // user arrives.
                    AlertDialogUtils.showDialog(requireContext(), new String[]{message, subMessage, "", "知道了"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fetchUserInfo();
                                }
                            }
                    );
                }
            }
        };

        UserRepository.cancelSubscription(requireContext(), callback, false, null);
    }

    public void showNativeAd() {
        // Show the ad at most once every 30 seconds
        if (System.currentTimeMillis() - lastAdShowTime > 30000L) {
            // The time is recorded before the load, so a failed load also blocks retries for the
            // next 30 seconds.
            lastAdShowTime = System.currentTimeMillis();
            adShadowLayout.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.VISIBLE);
            // The slot id "l305" is passed to AdLoader, which renders into adLayout and reports
            // back through the listener below.
            AdLoader.getInstance().showNativeAd(adLayout, "l305", new AdListener() {
                @Override
                public void onLoadError(String slot, int code, String message) {
                    super.onLoadError(slot, code, message);
                    adLayout.setVisibility(View.GONE);
                    adShadowLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdDismiss(AdNativeExpressResponse adNativeExpressResponse) {
                    super.onAdDismiss(adNativeExpressResponse);
                    adLayout.setVisibility(View.GONE);
                    adShadowLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdShowError(int code, String message) {
                    super.onAdShowError(code, message);
                    adLayout.setVisibility(View.GONE);
                    adShadowLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdShow() {
                    super.onAdShow();

                }
            });
        }

    }

    public void refreshVipStatus(int status) {
        UserEntity userEntity = CleanManager.getInstance().getUser();
        // When the feature flag is on, the card is hidden and the method returns before the
        // order-button logic, so those views keep their previous visibility.
        if (CleanManager.Companion.isVipFeature()) {
            vipLayout.setVisibility(View.GONE);
            return;
        } else {
            //0 未开通会员 1普通开通 2过期会员 3永久会员
            int vipStatus = 0;

            // Status stays 0 whenever userEntity is null, so branches 1 to 3 can dereference
            // userEntity safely. isPermanent is checked before isExpired. For example, a user with
            // an endDateTime, isPermanent false and isExpired true ends up with status 2.
            if (userEntity != null && (!TextUtils.isEmpty(userEntity.startDateTime) || !TextUtils.isEmpty(userEntity.endDateTime))) {
                if (userEntity.isPermanent) {
                    vipStatus = 3;
                } else if (userEntity.isExpired) {
                    vipStatus = 2;
                } else {
                    vipStatus = 1;
                }
            }

            if (vipStatus == 1) {
                // The end date is inserted into the mine_vip_status_normal resource, and the buy
                // button is made INVISIBLE rather than GONE, so it still takes up its layout
                // space.
                String subtitle = String.format(getResources().getString(R.string.mine_vip_status_normal), userEntity.endDateTime);
                vipSubTitle.setText(subtitle);
                vipBuyButton.setVisibility(View.INVISIBLE);
                tagText.setVisibility(View.GONE);
            } else if (vipStatus == 2) {
                // The expiry text resource is parsed as HTML in legacy mode, so markup inside it
                // is styled rather than shown literally.
                Spanned subtitle = HtmlCompat.fromHtml(String.format(getResources().getString(R.string.mine_vip_status_expire), userEntity.endDateTime), HtmlCompat.FROM_HTML_MODE_LEGACY);
                vipSubTitle.setText(subtitle);
                vipBuyButton.setVisibility(View.VISIBLE);
                vipBuyButton.setText("继续购买");
                tagText.setVisibility(View.GONE);
            } else if (vipStatus == 3) {
                vipSubTitle.setText("永久有效");
                vipBuyButton.setVisibility(View.INVISIBLE);
                tagText.setVisibility(View.GONE);
            } else {
                // The buy button and tag are hidden here; showSellPrice reveals them if the price
                // request succeeds.
                loadPayInfo();
                String subtitle = getResources().getString(R.string.mine_vip_status_nobuy);
                vipSubTitle.setText(subtitle);
                vipBuyButton.setVisibility(View.GONE);
                tagText.setVisibility(View.GONE);
            }
        }
        String username = SpHelper.getInstance().getString("login_username");
        // The same verifyName check as in fetchUserInfo hides both order views for such accounts.
        if (!TextUtils.isEmpty(username) && CleanManager.Companion.verifyName(username)) {
            vipOrderButton.setVisibility(View.GONE);
            vipOrderStartText.setVisibility(View.GONE);
        } else {
            if (userEntity != null) {
                // The order button needs a startDateTime; the start text additionally needs
                // isSubscribed. A user with a start date who is not subscribed sees only the
                // button.
                if (!TextUtils.isEmpty(userEntity.startDateTime)) {
                    if (userEntity.isSubscribed) {
                        vipOrderStartText.setVisibility(View.VISIBLE);
                    } else {
                        vipOrderStartText.setVisibility(View.GONE);
                    }
                    vipOrderButton.setVisibility(View.VISIBLE);
                } else {
                    vipOrderButton.setVisibility(View.GONE);
                    vipOrderStartText.setVisibility(View.GONE);
                }
            } else {
                vipOrderButton.setVisibility(View.GONE);
                vipOrderStartText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10111 is the request code used when tvVipBuy starts ChoosePayActivity. Other results, or
        // a missing intent, are ignored.
        if (requestCode == 10111 && data != null) {
            String resultStatus = data.getStringExtra("payStatus");
            // A missing "payStatus" extra yields null, which Objects.equals treats as not equal to
            // "success", so no dialog is shown.
            if (Objects.equals(resultStatus, "success")) {
                // The dialog receives the current cached user, and its completion callback runs
                // onPayCompleted.
                DialogUtils.INSTANCE.showVipPaySuccess(requireActivity(), CleanManager.getInstance().getUser(), this::onPayCompleted);
            }
        }
    }

    /**
     * Resource ids are not compile-time constants in all build setups, and the annotation silences
     * the lint warning for switching on them.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clPermission:
                startActivity(new Intent(requireActivity(), PermissionActivity.class));
                break;
            case R.id.clFeedBack:
            // The feedback and customer-service rows deliberately share one case and open the same
            // screen.
            case R.id.clConnectionCustom:
                EventReporter.onEvent("my_feedback_click");
                startActivity(new Intent(requireActivity(), FeedBackActivity.class));
                break;
            case R.id.clAboutUS:
                startActivity(new Intent(requireActivity(), AboutUsActivity.class));
                break;
            case R.id.clAppUpdate:
                UpgradeManager.getInstance(requireActivity()).checkUpgrade(false);
                break;
            case R.id.clUnsubscribe:
                UmengEventReporter.INSTANCE.onEvent("unsubscribe");
                // The first listener does nothing; the second triggers requestUnsubscribe, so
                // nothing is sent to the server until the user confirms.
                AlertDialogUtils.showDialog(requireActivity(), new String[]{"取消订阅", "尊敬的用户，确认取消VIP订阅服务吗？取消后不再自动续费。", "关闭", "确认"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestUnsubscribe();
                            }
                        }
                );
                break;
            case R.id.tvVipBuy:
                EventReporter.onEvent("my_vip_click");
                Intent intent = new Intent();
                intent.putExtra("from", 3);
                intent.setClass(requireActivity(), ChoosePayActivity.class);
                // This case returns instead of breaking, which behaves the same here because it is
                // the end of the switch.
                startActivityForResult(intent, 10111);
                return;
            case R.id.tvVipOrder:
                UmengEventReporter.INSTANCE.onEvent("my_order_click");
                startActivity(new Intent(requireActivity(), OrderManageActivity.class));
                break;
            case R.id.imgMineSettings:
                UserInfoActivity.Companion.startActivity(requireActivity());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return setupContentView(inflateView(R.layout.fragment_setting, container), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the card reflects purchases or cancellations made on other
        // screens; the ad call is throttled by showNativeAd itself.
        fetchUserInfo();
        showNativeAd();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again for the same fragment instance when its view is recreated,
        // and EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ConstraintLayout clPermission = view.findViewById(R.id.clPermission);
        ConstraintLayout clFeedBack = view.findViewById(R.id.clFeedBack);
        ConstraintLayout clConnection = view.findViewById(R.id.clConnectionCustom);
        ConstraintLayout clAboutUS = view.findViewById(R.id.clAboutUS);
        ConstraintLayout clAppUpdate = view.findViewById(R.id.clAppUpdate);
        ConstraintLayout clUnsubscribe = view.findViewById(R.id.clUnsubscribe);
        TextView tvAppVersion = view.findViewById(R.id.tvAppVersion);
        adLayout = view.findViewById(R.id.rlSettingAd);
        adShadowLayout = view.findViewById(R.id.slSettingAd);
        vipSubTitle = view.findViewById(R.id.tvVipSubTitle);
        vipLayout = view.findViewById(R.id.slVip);
        vipBuyButton = view.findViewById(R.id.tvVipBuy);
        tagText = view.findViewById(R.id.tagTv);
        vipOrderButton = view.findViewById(R.id.tvVipOrder);
        vipOrderStartText = view.findViewById(R.id.tvVipOrderStart);
        settingsImage = view.findViewById(R.id.imgMineSettings);

        TextView tvConnection = view.findViewById(R.id.tvConnectionCustom);
        // Falls back to a fixed label when GlobalConfig.customerService is empty.
        tvConnection.setText(TextUtils.isEmpty(GlobalConfig.customerService) ? "联系客服" : GlobalConfig.customerService);
        vipBuyButton.setOnClickListener(this);
        clPermission.setOnClickListener(this);
        clFeedBack.setOnClickListener(this);
        clConnection.setOnClickListener(this);
        clAboutUS.setOnClickListener(this);
        clAppUpdate.setOnClickListener(this);
        clUnsubscribe.setOnClickListener(this);
        vipOrderButton.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
        tvAppVersion.setText(getResources().getString(R.string.version_hint, AppInfoUtil.getVersionName(App.instance)));
        // Renders the card from the user already held by CleanManager before any network result
        // arrives.
        refreshVipStatus(-1);
        // The user-info entry point is shown only when login is required.
        if (CleanManager.Companion.isLoginRequired()) {
            settingsImage.setVisibility(View.VISIBLE);
        } else {
            settingsImage.setVisibility(View.GONE);
        }
    }

    private Unit onPayCompleted() {
        // SettingActivity hosts this fragment too; only MainActivity has the home tab.
        if (requireActivity() instanceof MainActivity) ((MainActivity) requireActivity()).showHomeTab();
        // The return value is null rather than Unit.INSTANCE; the caller in DialogUtils only
        // invokes the callback.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfoEvent(RefreshUserInfoEvent event) {
        // Runs on the main thread because it touches views, re-rendering the card after
        // fetchUserInfo stores a fresh user.
        refreshVipStatus(0);
    }

}
