/*
 * Fragment for the about screen. On creation it shows the app version, and when CleanManager
 * reports the service enabled it requests one ad item sized to the screen width minus margins and
 * attaches it to rl_ad. Taps on the three rows open the privacy or user agreement pages in
 * HtmlWebActivity or run an upgrade check.
 */
package com.melnetec.superclean.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.fragment.FG_BtBase;
import com.common.android.library_common.fragment.utils.AdPositions;
import com.common.android.library_common.util_common.AppInfoUtil;
import com.common.android.library_common.util_common.DensityUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.setting.HtmlWebActivity;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.upgrade.UpgradeManager;
import com.qb.adsdk.k_2;

import java.util.List;

import adlistener.NativeAdLoadListener;

import screen.ScreenUtil;

public class FG_AboutUs extends FG_BtBase {
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.rl_ad)
    RelativeLayout rl_ad;
    private k_2.v_2 nativeAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = setupContentView(inflateView(R.layout.fg_aboutus, container),
                getResources().getString(R.string.about_us));
        showVersion();
        return layout;
    }

    private void showVersion() {
        mTvVersion.setText(getResources().getString(R.string.version_hint, AppInfoUtil.getVersionName(getActivity())));
        loadBannerAd();
    }

    private void loadBannerAd() {
        if (CleanManager.getInstance().isServiceEnabled()) {
            // The requested width is the screen width less 12 dp on each side, converted back with
            // px2dp. For example, a 1080 px screen with a dp2px result of 36 passes 1080 - 72 =
            // 1008 px to px2dp.
            float screenWidth = ScreenUtil.getScreenWidth(getActivity());
            float padding = DensityUtil.dp2px(getActivity(), 12.0F);
            float width = DensityUtil.px2dp(getActivity(), screenWidth - padding * 2.0F);
            // Exceptions thrown by the request are printed and the screen stays without an ad.
            try {
                k_2.D().c0(getActivity(), AdPositions.ABOUT_US,
                        width,
                        1,
                        new NativeAdLoadListener() {
                            @Override
                            public void onLoaded(List<k_2.v_2> ads) {
                                // Only the first loaded entry is used; it is kept in nativeAd and
                                // given rl_ad.
                                nativeAd = ads.get(0);
                                nativeAd.a(rl_ad);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.ll_private, R.id.ll_user, R.id.ll_update})
    public void onClick(View v) {
        // Each row opens its page with a fixed title; the update row calls checkUpgrade with
        // false.
        switch (v.getId()) {
            case R.id.ll_private:
                HtmlWebActivity.start(getContext(), "隐私政策", "https://www.vendor.example/protocol/app/privacy.html");
                break;
            case R.id.ll_user:
                HtmlWebActivity.start(getContext(), "用户协议", "https://www.vendor.example/protocol/app/user.html");
                break;
            case R.id.ll_update:
                UpgradeManager.getInstance(getActivity()).checkUpgrade(false);
                break;
            default:
                break;
        }
    }
}
