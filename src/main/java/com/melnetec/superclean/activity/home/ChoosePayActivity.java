/*
 * Shows the membership purchase screen. After the privacy gate in onCreate, loadProducts fetches
 * the product list, showProducts filters it into a three-column grid and selects the first entry,
 * and showProduct fills the price, button text, privacy line and pay-way row for the chosen
 * product. The buy button runs onBuyClick, which checks consent, disables itself and goes through
 * startOrder and createOrder to handleOrderResult, which hands the server's pay data to PayHelper.
 * Payment outcomes arrive as bus events; on success the user info is fetched and handleVipUser
 * stores it and closes the screen. The fields product, selectedPayWay and entryFrom are shared
 * state read by the click handlers, the tracking calls and the exit routing.
 */
package com.melnetec.superclean.activity.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.http.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.AC_Main_Base;
import com.melnetec.superclean.activity.home.adapter.ChoosePayAdapter;
import com.melnetec.superclean.activity.home.adapter.HomeBannerAdapter;
import com.melnetec.superclean.activity.home.adapter.PayWayAdapter;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.setting.HtmlWebActivity;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.eventtypes.PayErrorEvent;
import com.melnetec.superclean.bean.eventtypes.PayFailEvent;
import com.melnetec.superclean.bean.eventtypes.PaySuccessEvent;
import com.melnetec.superclean.bean.eventtypes.RefreshUserInfoEvent;
import com.melnetec.superclean.pay.PayHelper;
import com.melnetec.superclean.utils.ViewAnimUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.utils.SpanUtil;
import com.melnetec.superclean.utils.EventReporter;
import com.melnetec.superclean.utils.UmengEventReporter;
import com.melnetec.superclean.utils.MoneyUtils;
import com.melnetec.superclean.utils.JsonUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.zhpan.bannerview.BannerViewPager;

import api.UserRepository;

import model.Attribution;
import model.OrderProduct;
import model.OrderRequest;
import model.OrderResult;
import model.PayData;
import model.PayWay;
import model.ProductEntity;
import model.ProductList;
import app.config.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoosePayActivity extends AC_Main_Base {

    /**
     * Result extra key whose value is PAY_STATUS_SUCCESS or PAY_STATUS_FAIL. The result code is
     * RESULT_OK in both cases, so callers must read this extra to tell the outcome.
     */
    private final static String PAY_STATUS = "payStatus";
    private final static String PAY_STATUS_SUCCESS = "success";
    private final static String PAY_STATUS_FAIL = "fail";
    /**
     * Intent extra holding the entry point; pageName maps the values 0 to 3 to page labels for
     * tracking.
     */
    private final static String ENTER_TYPE = "from";
    /**
     * 从启动页进来
     */
    private final static int ENTER_TYPE_START = 0;

    private TextView privacyText, hintText, openText, priceText;
    private RecyclerView choosePayList, payWayList;
    private BannerViewPager<Object> banner;
    private CheckBox agreeCheckBox;
    /**
     * Currently shown product, null until showProduct first runs; it is read by the privacy link
     * choice, payment tracking and handleVipUser.
     */
    private ProductEntity product;
    /**
     * Set to the product's first pay way in showProduct and changed by pay-way taps; onBuyClick
     * does nothing while it is null.
     */
    private PayWay selectedPayWay;
    private int entryFrom = ENTER_TYPE_START;

    /**
     * Pulse animation on the buy button, started in showProducts and cancelled in onDestroy.
     */
    private ObjectAnimator animator;

    @Override
    public void onBackPressed() {
        // Every back exit reports fail, including the close icon, which routes here through
        // onCloseClick.
        Intent intent = new Intent();
        intent.putExtra(PAY_STATUS, PAY_STATUS_FAIL);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.bottom_silent);
        setContentView(R.layout.activity_choose_pay);
        ImmersionBar.with(this).statusBarDarkFont(false).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).fitsSystemWindows(false).init();
        privacyText = findViewById(R.id.choosePayPrivacyTv);
        hintText = findViewById(R.id.choosePayHintTv);
        openText = findViewById(R.id.choosePayOpenTv);
        priceText = findViewById(R.id.choosePayPriceTv);
        choosePayList = findViewById(R.id.choosePayRv);
        payWayList = findViewById(R.id.payWayRv);
        banner = findViewById(R.id.bannerVp);
        agreeCheckBox = findViewById(R.id.choosePayCb);
        ImageView closeIv = findViewById(R.id.choosePayCloseIv);
        TextView closeTv = findViewById(R.id.choosePayCloseTv);

        // A missing extra counts as entry from the start page, which shows the text close button
        // (going to MainActivity) instead of the icon.
        entryFrom = getIntent().getIntExtra(ENTER_TYPE, ENTER_TYPE_START);
        if (entryFrom == ENTER_TYPE_START) {
            closeIv.setVisibility(View.GONE);
            closeTv.setVisibility(View.VISIBLE);
            UmengEventReporter.INSTANCE.onEvent("start_vip_page");
        } else {
            closeIv.setVisibility(View.VISIBLE);
            closeTv.setVisibility(View.GONE);
            UmengEventReporter.INSTANCE.onEvent("other_vip_page");
        }
        trackEvent("vip_page");
        closeTv.setOnClickListener(this::onCloseToMain);
        closeIv.setOnClickListener(this::onCloseClick);
        setupBanner();
        // Built before any product exists, so the non-trial link text is used until showProduct
        // rebuilds the line.
        setPrivacyText("");
        // Products are requested only after the global privacy consent; otherwise only a toast is
        // shown and no product is ever displayed.
        if (GlobalConfig.privacyAgreed) {
            loadProducts();
        } else {
            ToastUtil.show(this, getString(R.string.not_agree_privacy_text));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when showProducts never got far enough to start the animation.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPaySuccess(PaySuccessEvent event) {
        ToastUtil.showWithIcon(R.drawable.ic_toast_success, getString(R.string.pay_success_text));
        trackPaymentEvent("payment_success");
        if (entryFrom == ENTER_TYPE_START) {
            UmengEventReporter.INSTANCE.onEvent("payment_success_start");
        } else {
            UmengEventReporter.INSTANCE.onEvent("payment_success_other");
        }
        // The screen closes only once the refreshed user arrives in handleVipUser.
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayFail(PayFailEvent event) {
        // Re-enables the buy button that onBuyClick disabled, so the user can try again.
        openText.setEnabled(true);
        ToastUtil.showWithIcon(R.drawable.ic_toast_success, getString(R.string.pay_failed_text));
        trackPaymentEvent("payment_fail");
        // 从启动页进来则直接进入首页
        if (entryFrom == ENTER_TYPE_START) {
            startActivity(new Intent(ChoosePayActivity.this, MainActivity.class));
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayError(PayErrorEvent event) {
        openText.setEnabled(true);
        ToastUtil.showWithIcon(R.drawable.ic_toast_success, getString(R.string.pay_failed_text));
        trackPaymentEvent("payment_fail");
        // 从启动页进来则直接进入首页
        if (entryFrom == ENTER_TYPE_START) {
            startActivity(new Intent(ChoosePayActivity.this, MainActivity.class));
            finish();
        }
    }

    private void onPayWayClick(PayWayAdapter adapter, BaseQuickAdapter<?, ?> ignored1, View ignored2, int position) {
        // The selection is kept on the adapter for display and mirrored in selectedPayWay for
        // onBuyClick.
        adapter.setSelectedPosition(position);
        selectedPayWay = adapter.getItem(position);
    }

    private void onChoosePayClick(ChoosePayAdapter adapter, BaseQuickAdapter<?, ?> ignored1, View ignored2, int position) {
        adapter.setSelectedPosition(position);
        ProductEntity product = adapter.getItem(position);
        // A null item leaves the previously shown product in place.
        if (product != null) {
            showProduct(product);
        }
    }

    private void launchPay(String payData, int userPayWay) {
        // Null or empty pay data launches nothing.
        if (payData == null || TextUtils.isEmpty(payData)) {
            return;
        }
        PayHelper.pay(ChoosePayActivity.this, payData, userPayWay);
    }

    private void setupBanner() {
        // Three entries give the looping autoplay banner three pages, scrolling in 200 ms with the
        // indicator hidden.
        ArrayList<Object> data = new ArrayList<>();
        data.add("");
        data.add("");
        data.add("");
        HomeBannerAdapter adapter = new HomeBannerAdapter();
        banner.setAdapter(adapter);
        banner.setAutoPlay(true).setCanLoop(true).setIndicatorVisibility(View.GONE).setScrollDuration(200).create(data);
    }

    private void setPrivacyText(String bigText) {
        String link = getString(R.string.buy_vip_privacy_text3);
        // Products whose name contains 试用 get the second link text, all others the third; the same
        // choice is repeated in onBuyClick.
        if (product != null && product.productName.contains("试用")) {
            link = getString(R.string.buy_vip_privacy_text2);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.buy_vip_privacy_text));
        // Example: with a 10-character prefix and a 4-character link, startPosition is 10 and
        // endPosition is 16, so the span covers the link together with its brackets.
        int startPosition = ssb.length();
        ssb.append("《").append(link).append("》");
        int endPosition = ssb.length();

        String finalLink = link;
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(ChoosePayActivity.this, R.color.color_7c7c7c));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                HtmlWebActivity.start(ChoosePayActivity.this, finalLink, "https://www.vendor.example/protocol/app/privacy_zzfwgm.html");
            }
        }, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended after the span, so this extra text is not clickable; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps the span from growing over it.
        ssb.append(bigText);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(ssb);
    }

    private void showProduct(ProductEntity product) {
        // Stored before setPrivacyText runs, so the link choice sees this product.
        this.product = product;

        // The key3 attribution supplies text appended to the privacy line; a literal backslash-n
        // in it becomes a real line break, and an empty value leaves the line without extra text.
        String hintText = findAttribution(product.attributionList, "key3");
        if (hintText.isEmpty()) {
            this.hintText.setVisibility(View.INVISIBLE);
            setPrivacyText("");
        } else {
            this.hintText.setVisibility(View.INVISIBLE);
            Log.i("devtag", "print " + hintText);
            setPrivacyText("，" + hintText.replace("\\n", "\n"));
        }
        ArrayList<PayWay> payWay = product.payWayList;
        // The first pay way is preselected, so a product with a single way can be bought without
        // the pay-way row.
        selectedPayWay = payWay.get(0);

        priceText.setText(HtmlCompat.fromHtml(String.format(getString(R.string.choose_pay_price_text), MoneyUtils.format(product.sellPrice, 2)), HtmlCompat.FROM_HTML_MODE_LEGACY));
        openText.setVisibility(View.VISIBLE);
        // Only the exact string 0.01 gets the fixed label; any other price uses the formatted open
        // text passed through SpanUtil.applyTextSize with sp_11.
        if (product.sellPrice.equals("0.01")) {
            openText.setText("1分钱试用3天超级会员");
        } else {
            openText.setText(SpanUtil.applyTextSize(String.format(getString(R.string.choose_pay_open_text), MoneyUtils.format(product.sellPrice, 2)),R.dimen.sp_11));
        }

        // The listener captures this product, so onBuyClick orders the product shown when it was
        // set, together with whatever selectedPayWay holds at tap time.
        openText.setOnClickListener(view -> onBuyClick(product, view));
        // The row appears only with two or more ways; change animations are turned off so toggling
        // the selection does not flash the items.
        if (payWay.size() > 1) {
            payWayList.setVisibility(View.VISIBLE);
            PayWayAdapter adapter = new PayWayAdapter(R.layout.adapter_pay_way, payWay);
            payWayList.setAdapter(adapter);
            ((DefaultItemAnimator) Objects.requireNonNull(payWayList.getItemAnimator())).setSupportsChangeAnimations(false);
            payWayList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onPayWayClick(adapter, baseQuickAdapter, view, i));
        } else {
            payWayList.setVisibility(View.GONE);
        }
    }

    private void showProducts(ProductList data) {
        if (data == null) {
            return;
        }
        ArrayList<ProductEntity> list = data.list;
        // Null data, an empty list or a list with only filtered-out entries all return early,
        // leaving no product selected.
        if (list.size() <= 0) {
            return;
        }
        ArrayList<ProductEntity> realList = new ArrayList<>();
        // Once a trial has been used, products whose name contains 试用 are dropped.
        boolean hideTrial = CleanManager.Companion.isTrialUsed();
        for (ProductEntity product : list) {
            if (hideTrial && product.productName.contains("试用")) {
                continue;
            }
            realList.add(product);
        }

        if (realList.size() <= 0) {
            return;
        }

        ChoosePayAdapter adapter = new ChoosePayAdapter(R.layout.adapter_choose_pay, realList);
        choosePayList.setAdapter(adapter);
        choosePayList.setLayoutManager(new GridLayoutManager(this, 3));
        ((DefaultItemAnimator) Objects.requireNonNull(choosePayList.getItemAnimator())).setSupportsChangeAnimations(false);
        // The guard keeps repeated calls from stacking spacing decorations on the grid.
        if (choosePayList.getItemDecorationCount() == 0) {
            choosePayList.addItemDecoration(new GridSpacingItemDecoration(3, (int) getResources().getDimension(R.dimen.dp_12), false));
        }
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onChoosePayClick(adapter, baseQuickAdapter, view, i));
        // The first remaining product is shown by default and its price is reported with the
        // successful request.
        ProductEntity product = realList.get(0);
        showProduct(product);
        trackVipInterface(data.deviceAttribution, "成功", product.sellPrice);
        //动画
        animator = ViewAnimUtil.startScaleAnim(openText);
    }

    /**
     * Persists the user as JSON, updates CleanManager, posts a refresh event and records the paid
     * amount, which reads product and so needs a product already shown. Entry from the start page
     * continues to MainActivity, other entries return success to the caller, and the screen
     * finishes either way, also when user is null.
     */
    private void handleVipUser(UserEntity user) {
        if (user != null) {
            SpHelper.getInstance().putString("user_info", JsonUtils.toJson(user));
            CleanManager.getInstance().setUser(user);
            EventBus.getDefault().post(new RefreshUserInfoEvent());
            CleanManager.getInstance().setPayAmount(product.sellPrice);
        }
        if (entryFrom == ENTER_TYPE_START) {
            MainActivity.startWithPayStatus(this);
        } else {
            Intent intent = new Intent();
            intent.putExtra(PAY_STATUS, PAY_STATUS_SUCCESS);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void handleOrderResult(OrderResult result) {
        if (result == null) {
            return;
        }
        PayData payResult = result.payData;
        // Orders that need no payment return here without launching anything.
        if (!payResult.needPay) {
            return;
        }
        try {
            // The pay way code, compared ignoring case, chooses the value passed to PayHelper:
            // alipay gives 4097 and wepay 4098; any other code launches nothing.
            if (payResult.payWayCode.equalsIgnoreCase("alipay")) {
                launchPay(payResult.payData.toString(), 4097);
            } else if (payResult.payWayCode.equalsIgnoreCase("wepay")) {
                launchPay(payResult.payData.toString(), 4098);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("订单异常：" + e.getMessage());
        }
    }

    private void createOrder(String productId, String productSkuId, String payWayId) {
        // Always orders a quantity of 1 of the given SKU.
        OrderProduct product = new OrderProduct(productId, 1, productSkuId);
        OrderRequest request = new OrderRequest();
        request.product = product;
        request.payWayId = payWayId;
        UserRepository.createOrder(this, request, new HttpCallback<OrderResult>(this) {
            @Override
            protected void onFailure(BN_Exception e) {
                // A failed order re-enables the buy button and shows the server's error text.
                openText.setEnabled(true);
                ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
            }

            @Override
            protected void onSuccess(OrderResult result) {
                handleOrderResult(result);
            }

        }, false, lifecycleSubject);
    }

    private void startOrder(String productId, String productSkuId, String payWayId) {
        // When login is required and no username is stored, the button is re-enabled and a dialog
        // is shown instead of an order. If its callback reports a VIP user, the current user is
        // converted with copyAsPermanent and passed through handleVipUser, and the pay amount is
        // then reset to empty, overriding the value handleVipUser stored.
        if (CleanManager.Companion.isLoginRequired()) {
            String userName = SpHelper.getInstance().getString("login_username","");
            if (userName.isEmpty()) {
                openText.setEnabled(true);
                DialogFactory.Companion.create(this, vipUser -> {
                    if (vipUser) {
                        UserEntity user = CleanManager.getInstance().getUser();
                        user = CleanManager.Companion.copyAsPermanent(user);
                        handleVipUser(user);
                        CleanManager.getInstance().setPayAmount("");
                    }
                    return null;
                }).show();
            } else {
                createOrder(productId, productSkuId, payWayId);
            }
        } else {
            createOrder(productId, productSkuId, payWayId);
        }
    }

    /**
     * Reports the entry page and the shown product's price parsed by MoneyUtils, or 0 when no pay
     * way is selected.
     */
    private void trackVipOpenClick() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("enter_page", pageName());
        if (selectedPayWay != null) {
            map.put("price", MoneyUtils.parse(product.sellPrice));
        } else {
            map.put("price", 0);
        }
        EventReporter.report("vip_open_click", map);
    }

    /**
     * Reports the outcome of the product request as 成功 or 失败, with the entry page and parsed
     * price.
     */
    private void trackVipInterface(boolean deviceAttribution, String interfaceText, String price) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("enter_page", pageName());
        map.put("interface", interfaceText);
        map.put("price", MoneyUtils.parse(price));
        EventReporter.report("vip_interface", map);
    }

    private void trackEvent(String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("enter_page", pageName());
        EventReporter.report(name, map);
    }

    /**
     * Uses the product name as the payment type, or an empty string before any product was shown.
     */
    private void trackPaymentEvent(String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("enter_page", pageName());
        if (product != null) {
            map.put("payment_type", product.productName);
        } else {
            map.put("payment_type", "");
        }
        EventReporter.report(name, map);
    }

    @NonNull
    private String pageName() {
        // Example: an intent with from set to 2 reports making; values outside 0 to 3 report an
        // empty string.
        switch (entryFrom) {
            case ENTER_TYPE_START:
                return "start";
            case 1:
                return "home";
            case 2:
                return "making";
            case 3:
                return "my";
            default:
                return "";
        }
    }

    /**
     * 根据属性列表查找对应key的属性值
     *
     * @param attributionList 属性列表
     * @param key             要查找的属性key
     * @return 返回key对应的value值
     */
    public static String findAttribution(ArrayList<Attribution> attributionList, String key) {
        // A null or empty list or a null key gives an empty string; with duplicate keys the first
        // match wins.
        if (attributionList == null || attributionList.isEmpty() ||
                key == null) {
            return "";
        }
        for (Attribution attribution : attributionList) {
            // 属性的key和要找的key相同
            if (key.equals(attribution.attributionKey)) {
                return attribution.attributionValue;
            }
        }
        //遍历完后还未找到属性
        return "";
    }

    private void loadProducts() {
        UserRepository.getProducts(this, new HttpCallback<ProductList>(this) {
            @Override
            protected void onFailure(BN_Exception e) {
                // A failed product request is reported with price 0 and the screen stays without
                // products.
                trackVipInterface(false, "失败", "0");
                ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
            }

            @Override
            protected void onSuccess(ProductList products) {
                showProducts(products);
            }
        }, false, lifecycleSubject);
    }

    private void loadUserInfo() {
        UserRepository.getUserInfo(this, new HttpCallback<UserEntity>(this) {
            @Override
            protected void onFailure(BN_Exception e) {
            }

            @Override
            protected void onSuccess(UserEntity user) {
                handleVipUser(user);
            }
        }, false, lifecycleSubject);
    }

    private void onCloseToMain(View view) {
        // ClickUtil.canClick drops rapid repeat taps.
        if (!ClickUtil.canClick()) {
            return;
        }
        trackEvent("vip_close");
        // Opens MainActivity directly instead of returning a result; this button is shown only for
        // entry from the start page.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void onCloseClick(View view) {
        if (!ClickUtil.canClick()) {
            return;
        }
        trackEvent("vip_close");
        // Routes through onBackPressed so the caller receives the fail status.
        onBackPressed();
    }

    /**
     * Gates run in order: a selected pay way, the ticked agreement box (otherwise a toast names
     * the same link text as the privacy line), and then the global privacy consent.
     */
    private void onBuyClick(ProductEntity product, View view) {
        if (selectedPayWay == null) {
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            String link = getString(R.string.buy_vip_privacy_text3);
            if (this.product != null && this.product.productName.contains("试用")) {
                link = getString(R.string.buy_vip_privacy_text2);
            }
            ToastUtil.show(this, String.format(getString(R.string.buy_vip_not_agree_privacy_text), link));
            return;
        }
        if (!GlobalConfig.privacyAgreed) {
            ToastUtil.show(this, getString(R.string.not_agree_privacy_hint_text));
            return;
        }

        // Stays disabled until a failure path re-enables it, so repeated taps cannot start several
        // orders.
        openText.setEnabled(false);
        if (entryFrom == ENTER_TYPE_START) {
            UmengEventReporter.INSTANCE.onEvent("start_vip_but_click");
        } else {
            UmengEventReporter.INSTANCE.onEvent("other_vip_but_click");
        }
        trackVipOpenClick();
        // The order uses the product captured by the listener but the pay way from the current
        // selection.
        startOrder(product.productId, product.productSkuId, selectedPayWay.id);
    }
}
