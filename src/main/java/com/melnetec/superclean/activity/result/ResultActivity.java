/*
 * Shows the result screen that follows one of the app's functions, chosen by the integer code in
 * the launching intent's "result_act" extra. initData colours the system bars and calls setData,
 * which fills the title, headline and description for that code and reports statistics events. It
 * then adds a ResultFragment with further suggestions. For some codes the page also shows and
 * preloads the "t201" interstitial. Leaving those pages by the back arrow or back key then waits
 * for a sticky ET_InterADShow event that records whether that ad loaded, and closes through the ad
 * when it did; other codes close at once.
 */
package com.melnetec.superclean.activity.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_InterADShow;
import ad.AdCallback;
import com.melnetec.superclean.utils.AdLoader;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.ColorSpanUtil;
import com.melnetec.superclean.utils.EventReporter;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.VipUtil;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResultActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_fun_title)
    TextView tvFunTitle;
    @BindView(R.id.tv_fun_desc)
    TextView tvFunDesc;
    /**
     * Created in initData before setData, which reads the saved result values from it.
     */
    private SpHelper spHelper;
    /**
     * Colour for the variable part of the headline; resolved in initData before setData uses it.
     */
    private int colorHighLight;
    /**
     * Set by finishPage once the user has asked to leave, so onEventShowAD closes the page when
     * the ad event arrives later.
     */
    private boolean isFinished = false;
    /**
     * Set per function code in setData and passed to ResultFragment by addFrg; it stays empty for
     * codes 124, 125 and unknown codes.
     */
    private String pageTityle = "";
    private String mcfPageType = "f14";
    private String fPageCode = "f14";
    /**
     * Three states: null until an ET_InterADShow event for "t201" arrives, then true when the ad
     * loaded and false when loading failed; finishPage treats null as still waiting.
     */
    private Boolean mAdIsLoaded;

    /**
     * Puts the function code and the native-ad loading choice into the intent as extras; the
     * interest flag that addFrg reads is not set here, so for these launches it falls back to
     * false.
     */
    static public void start(Context context,int funCode, boolean isRealTimeLoadNativeAd) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("result_act",funCode);
        intent.putExtra("result_is_realtime_load_native_ad",isRealTimeLoadNativeAd);
        context.startActivity(intent);

    }

    /**
     * Builds the fragment from the same extras plus pageTityle, so it must run after setData has
     * chosen the title; missing extras default to 0 and false.
     */
    private void addFrg() {
        int funCode = getIntent().getIntExtra("result_act",0);
        boolean isNeedShowInterest = getIntent().getBooleanExtra("result_fg_need_interest",false);
        boolean isRealTimeLoadNativeAd = getIntent().getBooleanExtra("result_is_realtime_load_native_ad",false);
        ResultFragment resultFragment = ResultFragment.newInstance(pageTityle,funCode,isNeedShowInterest,isRealTimeLoadNativeAd);

        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, resultFragment).commit();
    }
    /**
     * Counts accepted back requests from both the arrow and the back key. Only the press that
     * brings it to 1 runs showBackAds, so while the page waits for its ad event, further presses
     * do nothing.
     */
    int onBackFlag=0;
    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // ClickUtil filters rapid repeated taps before they can raise the counter.
                if (ClickUtil.isNotFastClick()) {
                    if (++onBackFlag==1)
                         showBackAds();
                }
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back-key event except ACTION_UP and returns true, so the page closes only
        // through showBackAds; up events and all other keys go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (ClickUtil.isNotFastClick()) {
                if (++onBackFlag == 1)
                    showBackAds();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void initData() {
        // Status bar uses ColorGood with light icons; the navigation bar colour is set and its
        // icon shade follows dark mode.
        ImmersionBar.with(this)
                .statusBarColorInt(ContextCompat.getColor(this, R.color.ColorGood))
                .navigationBarColor(R.color.color_f8f8f8)
                .statusBarDarkFont(false)
                .autoNavigationBarDarkModeEnable(true)
                .init();

        // Both must exist before setData reads preferences and highlights with the colour; addFrg
        // comes last because it passes the title that setData chooses.
        spHelper = new SpHelper(this);
        colorHighLight = ContextCompat.getColor(this, R.color.ColorHighlight1);
        setData();
        addFrg();
    }

    /**
     * Switches on the function code to set the title, a headline with its variable part
     * highlighted, and a description, and to pick analytics ids. eventId and clickEventId start
     * with defaults, so codes that don't override them report those defaults. Codes 112, 113, 114,
     * 121 and 122 call showAd and loadAd; showBackAds routes the same codes through finishPage.
     */
    private void setData() {

        int funCode = getIntent().getIntExtra("result_act", 0);
        String extrasEvent = "";
        String eventId = "home_page_one_click_clear_true";
        String clickEventId = "one_click_clear_results_page";
        switch (funCode) {
            case 116://深度清理
                pageTityle = "深度清理结果页";
                tvTitle.setText("深度清理");

                // The size extra defaults to 1000 when absent; start index 3 equals the length of
                // the prefix "已清理", so only the formatted size is highlighted.
                String recycleNumDeep = "已清理" + VipUtil.formatSize(this,getIntent().getLongExtra("size", 1000));
                SpannableStringBuilder ssbRecycleNumDeep = ColorSpanUtil.highlight(recycleNumDeep, 3, recycleNumDeep.length(), colorHighLight);
                tvFunTitle.setText(ssbRecycleNumDeep);
                tvFunDesc.setText("试试其他功能吧^-^");
                clickEventId = "deep_clean_results_page";

                break;
            case 122://垃圾清理
                pageTityle = "垃圾清理结果页";
                StatisticsUtil.onEvent(StatisticsUtil.RUBBISH_CLEAN_EVENT);
                EventReporter.onEvent("one_clean_rubbish_result");
                showAd();
                tvTitle.setText("一键清理");
                // The range runs from 0 to the size string's length, so in "<size>垃圾已清理" only the
                // size is coloured.
                String recycleNum = VipUtil.formatSize(this, AppLaunchUtil.getCleanedJunkSize(this));
                SpannableStringBuilder ssbRecycleNum = ColorSpanUtil.highlight(recycleNum+"垃圾已清理", 0, recycleNum.length(), colorHighLight);
                tvFunTitle.setText(ssbRecycleNum);
                tvFunDesc.setText("有效为您节省"+recycleNum+"存储空间");

                loadAd();
                extrasEvent = "home_page_storage_clean_true";
                clickEventId = "one_click_clear_results_page";

                break;
            case 113: //手机降温
                pageTityle = "手机降温结果页";
                showAd();
                tvTitle.setText("瞬间降温");

                // Saved values fall back to 3 and "40S"; index 4 skips the four-character prefix,
                // so with the default the highlighted part is "3℃".
                int coolNum = spHelper.getInt("save_temper_num", 3);
                String str_temper = "成功降温"+coolNum+"℃";
                SpannableStringBuilder ssb_temper = ColorSpanUtil.highlight(str_temper, 4, str_temper.length(), colorHighLight);
                tvFunTitle.setText(ssb_temper);
                LogUtil.log("getTemperatureOverTime2 === " + spHelper.getString("save_temper_time", "40S"));
                tvFunDesc.setText(spHelper.getString("save_temper_time", "40S") + "后达到最佳降温效果");

                loadAd();
                extrasEvent = "home_page_battery_cooling_true";
                clickEventId = "instant_cooling_results_page";
                eventId = "home_page_instant_cooling_true";

                break;

            case 114: //网络加速
                pageTityle = "网络加速结果页";
                showAd();
                tvTitle.setText("网络加速");

                // Default 20; index 7 matches the seven-character prefix, so "20%" is the
                // highlighted part.
                int speedUpNum = spHelper.getInt("save_net_speed_up", 20);
                String str_speed_up = "当前网络已提升" + speedUpNum + "%";
                SpannableStringBuilder ssb_speed_up = ColorSpanUtil.highlight(str_speed_up, 7, str_speed_up.length(), colorHighLight);
                tvFunTitle.setText(ssb_speed_up);
                tvFunDesc.setText("网络通畅，告别卡顿");

                loadAd();
                clickEventId = "network_speed_up_results_page";
                eventId = "home_pange_network_speed_up_ture";

                break;


            case 112: //省电模式
                pageTityle = "超强省电结果页";
                showAd();
                tvTitle.setText("超强省电");

                // Index 6 equals the six-character prefix, so the saved text (default "30分钟") is
                // highlighted.
                String str_power = "延长待机时长" + spHelper.getString("save_battery_more_time", "30分钟");
                SpannableStringBuilder ssb_power = ColorSpanUtil.highlight(str_power, 6, str_power.length(), colorHighLight);
                tvFunTitle.setText(ssb_power);
                tvFunDesc.setText("电池已达到最佳状态");

                loadAd();
                extrasEvent = "home_page_dump_energy_true";
                clickEventId = "power_saving_results_page";
                eventId = "home_page_power_saving_true";

                break;
            case 115: //红包加速
                pageTityle = "红包加速结果页";
                tvTitle.setText("红包加速");

                // Index 5 equals the five-character prefix, highlighting the saved value, default
                // "20%".
                String str_hot_speedup = "已提升手速" + spHelper.getString("save_red_packet_speed_up", "20%");
                SpannableStringBuilder ssb_hot_speedup = ColorSpanUtil.highlight(str_hot_speedup, 5, str_hot_speedup.length(), colorHighLight);
                tvFunTitle.setText(ssb_hot_speedup);
                tvFunDesc.setText("试试其他功能吧^-^");

                clickEventId = "red_quick_results_page";
                eventId = "home_red_quick_true";

                break;
            case 120:
                pageTityle = "微信专清结果页";
                tvTitle.setText("微信清理");

                // -1 is the default when no size extra is passed and selects the
                // unsupported-version message instead of a size.
                long wechatSize = getIntent().getLongExtra("size", -1);
                if (wechatSize == -1) {
                    tvFunTitle.setText("暂不支持Android11版本哦");
                    tvFunDesc.setText("试试其他功能吧^-^");
                } else {
                    String weChatClean = "已清理" + VipUtil.formatSize(this,wechatSize);
                    SpannableStringBuilder ssbWeChatClean = ColorSpanUtil.highlight(weChatClean, 3, weChatClean.length(), colorHighLight);
                    tvFunTitle.setText(ssbWeChatClean);
                    tvFunDesc.setText("试试其他功能吧^-^");
                }


                clickEventId = "wechat_clean_results_page";

                break;
            case 121: //一键加速
                pageTityle = "一键加速结果页";
                showAd();
                tvTitle.setText("一键加速");
                tvFunTitle.setText("已加速完成");
                tvFunDesc.setText("快来体验更多功能");

                loadAd();
                extrasEvent = "home_page_cleanram_true";
                clickEventId = "push_to_pass_results_page";
                eventId = "home_page_push_to_pass_true";

                break;
            case 124: //实时安装包清理
                tvTitle.setText("安装包清理");
                // A size of 0 or less shows the clean-phone text; a positive size is formatted
                // into a string resource and parsed as HTML with flag 0, the legacy mode, so
                // markup in the resource styles the headline.
                long apkSize = AppLaunchUtil.getCleanedApkSize(this);
                if (apkSize > 0) {
                    String apkFileSize = VipUtil.formatSize(this,apkSize);
                    String title = String.format(getString(R.string.apk_file_clean_result_title), apkFileSize);
                    tvFunTitle.setText(HtmlCompat.fromHtml(title, 0));
                    tvFunDesc.setText("为您节省" + apkFileSize + "存储空间");
                } else {
                    tvFunTitle.setText("您的手机很干净");
                    tvFunDesc.setText("快来体验更多功能");
                }
                break;

            case 125: //实时大文件清理
                tvTitle.setText("大文件清理");
                // Same flow as code 124, using the saved big-file size and its own string
                // resource.
                long bigSize = AppLaunchUtil.getCleanedBigFileSize(this);
                if (bigSize > 0) {
                    String bigFileSize = VipUtil.formatSize(this,bigSize);
                    String title = String.format(getString(R.string.big_file_clean_result_title), bigFileSize);
                    tvFunTitle.setText(HtmlCompat.fromHtml(title, 0));
                    tvFunDesc.setText("为您节省" + bigFileSize + "存储空间");
                } else {
                    tvFunTitle.setText("您的手机很干净");
                    tvFunDesc.setText("快来体验更多功能");
                }
                break;
            // Unknown codes keep both default analytics ids and an empty page title.
            default:
                tvTitle.setText("清理大师");
                tvFunTitle.setText("您的手机很干净");
                tvFunDesc.setText("暂未发现手机垃圾");
        }
        // extrasEvent is reported only for codes that set it (112, 113, 121, 122); eventId and
        // clickEventId are always reported.
        if (!TextUtils.isEmpty(extrasEvent))
        StatisticsUtil.onEvent(extrasEvent);
        StatisticsUtil.onEvent(eventId);
        StatisticsUtil.onEvent(clickEventId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_normal_result;
    }



    /**
     * Sticky main-thread subscription, so an event posted before this page subscribes is still
     * delivered. Removing the sticky copy keeps it from reaching later subscribers. Id "t201"
     * means the ad loaded, "t201AD_LOAD_ERROR" means it failed, and any other id only logs the
     * statistic. If the user already asked to leave, the page closes now, through the ad when it
     * loaded.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(ET_InterADShow et_adShow) {
        StatisticsUtil.onEvent("clean_video_show");
        EventBus.getDefault().removeStickyEvent(et_adShow);
        if (et_adShow.getAdId().equals("t201")) {
            mAdIsLoaded = true;
            if (isFinished) {
                shwoAdThenFinish();
            }
        } else if (et_adShow.getAdId().equals("t201AD_LOAD_ERROR")) {
            mAdIsLoaded = false;
            if (isFinished) {
                finish();
            }
        }
    }

    private void loadAd() {
        // The preloaded ad id is the same one onEventShowAD checks.
        AdLoader.getInstance().preloadInterstitialAd(ResultActivity.this, "t201");
    }

    /**
     * Finishes only when the ad is dismissed, so the page stays behind the ad until then.
     */
    private  void shwoAdThenFinish(){
        AdLoader.getInstance().showAd(ResultActivity.this, "t201", new AdCallback() {
            @Override
            public void onAdDismiss() {
                finish();
            }
        });
    }

    private  void showAd(){
        // The null callback means nothing is done here when this ad closes.
        AdLoader.getInstance().showAd(ResultActivity.this, "t201", null);
    }

    /**
     * Reports the back-click event, then closes: codes 112, 113, 114, 121 and 122, the ones that
     * load an ad in setData, go through finishPage, all others finish immediately.
     */
    private void showBackAds(){
        reportClickEvent();
        int funCode = getIntent().getIntExtra("result_act",0);
        switch (funCode) {
            case 112:
            case 113:
            case 114:
            case 121:
            case 122:
                finishPage();
                break;
            default:
                finish();
                break;
        }
    }

    // Marks the page as finished so a later ad event shows the interstitial before closing; an ad
    // event already received closes it now, through the interstitial when that ad loaded
    private void finishPage(){
        isFinished = true;
        if (Boolean.TRUE.equals(mAdIsLoaded)) {
            shwoAdThenFinish();
        } else if (mAdIsLoaded != null) {
            finish();
        }
    }

    /**
     * Picks a back-click analytics id per function code; codes without a case, such as 124, 125
     * and unknown codes, report "home_page_one_click_clear_true", and code 122 also reports
     * ONE_CLICK_CLEAR_EVENT.
     */
    private void reportClickEvent(){
        String clickEventId = "home_page_one_click_clear_true";
        int funCode = getIntent().getIntExtra("result_act",0);
        switch (funCode) {
            case 122://垃圾清理
                clickEventId = "one_click_clear_results_page_click_back";
                mcfPageType = "f14";
                fPageCode = "f14_1";
                StatisticsUtil.onEvent(StatisticsUtil.ONE_CLICK_CLEAR_EVENT);
                break;
            case 116://深度清理
                mcfPageType = "f33";
                clickEventId = "deep_clean_results_page_click_back";
                break;
            case 112: //省电模式
                clickEventId = "power_saving_results_page_click_back";
                mcfPageType = "f15";
                break;
            case 115: //红包加速
                clickEventId = "red_quick_results_page_click_back";
                mcfPageType = "f4";

                break;
            case 113: //手机降温
                clickEventId = "instant_cooling_results_page_click_back";
                mcfPageType = "f16";
                break;

            case 114: //网络加速
                clickEventId = "network_speed_up_results_page_click_back";
                mcfPageType = "f19";
                break;
            case 120://微信清理
                clickEventId = "wechat_clean_results_page_click_back";
                mcfPageType = "f27";

                break;
            case 121://一键加速
                clickEventId = "push_to_pass_results_page_click_back";
                mcfPageType = "f14";
                fPageCode = "f14_2";

                break;
        }
        StatisticsUtil.onEvent(clickEventId);
    }

}
