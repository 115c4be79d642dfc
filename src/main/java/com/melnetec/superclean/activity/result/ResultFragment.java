/*
 * Fills the lower part of the result page with a list of suggested functions and a native ad slot.
 * setupContent reads the title, function code and ad-loading flag stored by newInstance. It builds
 * cards for big-file cleaning, APK cleaning, memory boost and junk cleaning, each only when
 * AlertConditionChecker allows it and it isn't the function just run. It shuffles them and puts a
 * fixed box card first, and a RandomFunctionAdapter shows them in a vertical list. The "l305" ad
 * container is filled from AdLoader's cache or by a live request in loadNativeAds.
 */
package com.melnetec.superclean.activity.result;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.android.library_common.util_common.DensityUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.bean.FunctionModuleBean;
import com.melnetec.superclean.manager.JunkScanManager;
import com.melnetec.superclean.utils.AdLoader;
import com.melnetec.superclean.utils.AlertConditionChecker;
import com.melnetec.superclean.utils.ColorSpanUtil;
import com.melnetec.superclean.utils.VipUtil;
import com.qb.adsdk.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import adlistener.NativeAdLoadListener;

import screen.ScreenUtil;

/**
 * 通用结果页
 */
public class ResultFragment extends BaseFragment {

    /**
     * Argument keys for the function code and the page title; the two boolean arguments use
     * literal keys.
     */
    public static final String KEY_TYPE = "ARG_TYPE";
    public static final String KEY_EVENT_SOURCE_TITLE = "ARG_EVENT_SOURCE_TITLE";
    @BindView(R.id.rl_top_ad)
    ViewGroup mRlTopAd;
   @BindView(R.id.rl_ad)
    ViewGroup mRlAd;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private SpHelper spHelper;

    private int colorHighlight;


    /**
     * Stores the four values in the fragment's arguments, which Android keeps when the fragment is
     * re-created; setupContent reads back the title, the type and the real-time flag.
     */
    public static final ResultFragment newInstance(String title,int type, boolean isNeedInterest,boolean isRealTimeLoadNativeAd) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EVENT_SOURCE_TITLE, title);
        args.putBoolean("result_fg_need_interest", isNeedInterest);
        args.putBoolean("result_is_realtime_load_native_ad", isRealTimeLoadNativeAd);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_normal_result;
    }

    @Override
    protected void setupContent() {
        // Defaults when no arguments exist; type 0 matches none of the excluded codes, so every
        // allowed card is offered.
        int type = 0;
        boolean isRealTimeLoadNativeAd=false;
        String eventSourceTitle = "";

        if (getArguments() != null) {
            eventSourceTitle = getArguments().getString(KEY_EVENT_SOURCE_TITLE);
            type = getArguments().getInt(KEY_TYPE);
             isRealTimeLoadNativeAd= getArguments().getBoolean("result_is_realtime_load_native_ad");
        }

        spHelper = new SpHelper(getContext());
        colorHighlight = ContextCompat.getColor(getContext(), R.color.ColorHighlight2);

        //随机功能
        List<FunctionModuleBean> functionModuleBeans = new ArrayList<>();

        // Each card is skipped when its target code equals type, so the page never suggests the
        // function that just produced it; 125 is the code this card launches.
        if (AlertConditionChecker.canShowBigFileClean(getContext()) && type != 125) {
            if (JunkScanManager.holder.getInstance().getScanResult().getBigFileSize() > 0) {
                // The empty 0–0 range leaves the card title plain; the size line highlights only
                // the formatted size before "待清理".
                SpannableStringBuilder spUselessTemps = ColorSpanUtil.highlight("大文件清理",
                        0, 0, colorHighlight);
                String spBig = VipUtil.formatSize(mContext,
                        JunkScanManager.holder.getInstance().getScanResult().getBigFileSize());
                SpannableStringBuilder spUselessTempsNum = ColorSpanUtil.highlight(spBig + "待清理",
                        0, spBig.length(), colorHighlight);
                FunctionModuleBean functionModuleBeanOne = new FunctionModuleBean(R.drawable.icon_phone_bigfile_clean,
                        spUselessTemps, spUselessTempsNum,
                        "立即清理", 125, 0);
                functionModuleBeans.add(functionModuleBeanOne);
            } else {
                SpannableStringBuilder spUselessTemps = ColorSpanUtil.highlight("大文件清理",
                        0, 0, colorHighlight);
                SpannableStringBuilder spUselessTempsNum = ColorSpanUtil.highlight("未发现大文件",
                        0, 0, colorHighlight);
                FunctionModuleBean functionModuleBeanOne = new FunctionModuleBean(R.drawable.icon_phone_bigfile_clean,
                        spUselessTemps, spUselessTempsNum,
                        "立即清理", 125, 0);
                functionModuleBeans.add(functionModuleBeanOne);
            }
        }

        if (AlertConditionChecker.canShowApkClean(getContext()) && type != 124) {
            long apkLength = JunkScanManager.holder.getInstance().getScanResult().getApkSize();
            // Same pattern as the big-file card, using the scanned APK size and code 124.
            if (apkLength > 0) {
                SpannableStringBuilder spUselessTemps = ColorSpanUtil.highlight("安装包清理",
                        0, 0, colorHighlight);
                String spApk = VipUtil.formatSize(mContext, apkLength);
                SpannableStringBuilder spUselessTempsNum = ColorSpanUtil.highlight(spApk + "待清理",
                        0, spApk.length(), colorHighlight);
                FunctionModuleBean functionModuleBeanTwo = new FunctionModuleBean(R.drawable.icon_phone_apk_clean,
                        spUselessTemps, spUselessTempsNum,
                        "立即清理", 124, 0);
                functionModuleBeans.add(functionModuleBeanTwo);
            } else {
                SpannableStringBuilder spUselessTemps = ColorSpanUtil.highlight("安装包清理",
                        0, 0, colorHighlight);
                SpannableStringBuilder spUselessTempsNum = ColorSpanUtil.highlight("未发现安装包",
                        0, 0, colorHighlight);
                FunctionModuleBean functionModuleBeanTwo = new FunctionModuleBean(R.drawable.icon_phone_apk_clean,
                        spUselessTemps, spUselessTempsNum,
                        "立即清理", 124, 0);
                functionModuleBeans.add(functionModuleBeanTwo);
            }
        }

        if (AlertConditionChecker.shouldBoost(getContext())&&type!=121) {
            // Both RAM values are divided by 1024 twice before the percentage; for example total
            // 4096 and available 1024 give 1024*100/4096 = 25, so the text shows 75% used, and
            // index 4 skips the prefix "内存占用".
            long total = VipUtil.getTotalRam(getContext()) / 1024 / 1024;
            long availMemory=VipUtil.getAvailableRam(getContext()) / 1024 / 1024;
            String desc = (100-(int) (availMemory * 100f / total))+"%";
            String str_content = "内存占用" + desc;
            SpannableStringBuilder spSaveBoost = ColorSpanUtil.highlight(str_content,
                    4, str_content.length(), colorHighlight);

            FunctionModuleBean functionModuleBeanThree = new FunctionModuleBean(R.drawable.icon_phone_boost_clean,
                    spSaveBoost, new SpannableStringBuilder("不清理将导致手机运行卡顿"),
                    "立即加速", 121, 0);
            functionModuleBeans.add(functionModuleBeanThree);
        }

        if (AlertConditionChecker.shouldClean(getContext()) && type != 122) {
            String uselessSoreTemps = "已发现" + VipUtil.formatSize(mContext,
                    JunkScanManager.holder.getInstance().getScanResult().getJunkSize()) + "垃圾";
            // The range starts after the three-character "已发现" and ends two characters short, so
            // the trailing "垃圾" stays plain and only the size is highlighted.
            SpannableStringBuilder spUselessTemps = ColorSpanUtil.highlight(uselessSoreTemps,
                    3, uselessSoreTemps.length() - 2, colorHighlight);
            FunctionModuleBean functionModuleBeanFive = new FunctionModuleBean(R.drawable.icon_phone_sdcard_clean,
                    spUselessTemps, new SpannableStringBuilder("存储空间即将不足"),
                    "立即清理", 122, 0);
            functionModuleBeans.add(functionModuleBeanFive);
        }
        // Shuffling happens before the box card is inserted at index 0, so the suggestions come in
        // random order but the box card is always first.
        Collections.shuffle(functionModuleBeans);
        //添加盲盒
        final String str_baoxiang = "惊喜百宝箱";
        // Highlights from index 2 to the end of the five-character text, which is its last three
        // characters.
        SpannableStringBuilder ssb_baoxiang = ColorSpanUtil.highlight(str_baoxiang, 2, str_baoxiang.length(), colorHighlight);
        FunctionModuleBean functionModuleBeanSix = new FunctionModuleBean(R.drawable.ic_result_box,
                ssb_baoxiang, new SpannableStringBuilder("常用的生活小工具"),
                "立即查看", 111, 0);
        functionModuleBeans.add(0, functionModuleBeanSix);
        RandomFunctionAdapter randomFunctionAdapter = new RandomFunctionAdapter(getActivity(), functionModuleBeans, eventSourceTitle, type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(randomFunctionAdapter);
        // Maps ad slot keys to their containers; only "l305" is added, and loadNativeAds iterates
        // over this map.
        HashMap<String, ViewGroup> widgets = new HashMap<>();
        widgets.put("l305", mRlTopAd);
        // The caller's flag chooses between showing an already cached ad and requesting one now.
        if(!isRealTimeLoadNativeAd) {
            Log.i("ResultFragment","native ad from cache");
            AdLoader.getInstance().showNativeAd(mRlTopAd, "l305", null);
        }else{
            Log.i("ResultFragment","native ad from real time");
            loadNativeAds(widgets);
        }
    }
    /**
     * For each slot key, makes the container visible and requests ads sized to the screen width
     * minus 15dp on each side, converted to dp. Example: a 1080px screen at density 3 has 45px
     * padding per side, leaving 990px, which is 330dp. An exception from the request is printed
     * and the loop moves to the next key.
     */
    private void loadNativeAds( final HashMap<String, ViewGroup> map) {
        final float screenWidth = ScreenUtil.getScreenWidth(getActivity());
        final float adPadding = DensityUtil.dp2px(getActivity(), 15.f);
        final float adWidth = DensityUtil.px2dp(getActivity(), screenWidth - 2 * adPadding);

        for (String key : map.keySet()) {
            final ViewGroup adLayout = map.get(key);
            // Shown before the request so a loaded ad has a visible container; onError hides it
            // again.
            adLayout.setVisibility(View.VISIBLE);
            try {
                k_2.D().c0(getActivity(), key, adWidth, 1, new NativeAdLoadListener() {
                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        adLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoaded(List<k_2.v_2> ads) {
                        // Only the first ad of a non-empty list is placed into the container; any
                        // further ads are not used.
                        if (ads != null && !ads.isEmpty()) {
                            k_2.v_2 nativeAd = ads.get(0);
                            nativeAd.a(adLayout);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




}
