/*
 * Runs the three-second scan screen that leads into the rubbish list. setupContent preloads two
 * ads, starts the background animation and starts a counter from 0 to 100, and the page changes to
 * the rubbish list when the counter reaches 100. A sticky ET_InterADShow event for the clean
 * interstitial, reporting either a load or a load error, records adReady. If that event arrives
 * after the counter has finished, it also opens the list. animationFinished is the flag shared
 * between these two paths.
 */
package com.melnetec.superclean.activity.clean;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.common.android.library_common.fragment.utils.AdIds;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseFragment;
import com.melnetec.superclean.bean.eventtypes.ET_InterADShow;
import com.melnetec.superclean.utils.AdLoader;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.ViewAnimUtil;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneCleanScanFragment extends BaseFragment {

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    private ValueAnimator progressAnimator;

    /**
     * Set by the progress listener at 100, so an ad event that arrives later knows the scan is
     * over.
     */
    private boolean animationFinished;
    private Boolean adReady;

    private void openRubbishPage() {
        // The cast assumes the host is PhoneCleanActivity. getActivity returns null when the
        // fragment is detached, and nothing happens then.
        PhoneCleanActivity activity = (PhoneCleanActivity) getActivity();
        if (activity != null) {
            activity.showRubbishFragment();
        }
    }

    public static PhoneCleanScanFragment newInstance() {
        PhoneCleanScanFragment fragment = new PhoneCleanScanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void startProgressAnimation() {
        // Runs linearly over 3000 ms, so the label moves up about one percent every 30 ms.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(3000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips view updates once the fragment is detached, because the animator itself is
                // not cancelled here.
                if (isDetached()) {
                    return;
                }
                int val = (int) animation.getAnimatedValue();
                tvProgress.setText(val + "%");
                // Only the end value triggers the page change. ValueAnimator delivers 100 on its
                // final frame.
                if (val == 100) {
                    animationFinished = true;
                    openRubbishPage();
                }
            }
        });
        progressAnimator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_clean_scan;
    }

    @Override
    protected void setupContent() {
        ImmersionBar.with(getActivity()).barColorInt(ContextCompat.getColor(getActivity(), R.color.ColorPrimary)).fitsSystemWindows(true).init();
        AdLoader.getInstance().preloadAd(getActivity(), "l305");
        AdLoader.getInstance().preloadInterstitialAd(getActivity(), "t201");
        ViewAnimUtil.startAnim(ivBg);
        startProgressAnimation();
        StatisticsUtil.onEvent("clean_animation_show");
        StatisticsUtil.onEvent(StatisticsUtil.EVENT_CLEAN_ANIMATION_SHOW);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventInterShowAD(ET_InterADShow etAdShow) {
        // Removing the sticky event stops it from being delivered again to this subscriber or to a
        // later one.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(etAdShow);
        if (etAdShow.getAdId().equals(AdIds.CLEAN_INTER_AD)) {
            adReady = Boolean.TRUE;
            // If the counter is still running, the progress listener opens the list later instead.
            if (animationFinished) {
                openRubbishPage();
            }
        } else if (etAdShow.getAdId().equals(AdIds.CLEAN_INTER_AD + "AD_LOAD_ERROR")) {
            // A load error for the same ad, marked by the AD_LOAD_ERROR suffix on its id, takes
            // the same path but records false.
            adReady = Boolean.FALSE;
            if (animationFinished) {
                openRubbishPage();
            }
        }
    }
}
