/*
 * Plays a cleaning animation while deleting the files handed over by DeepCleanActivity, then moves
 * on to the result screen. initData reads the "list" and "size" extras and starts the background
 * colour and icon animations plus a 1.5 s countdown of the size label. It then deletes the files
 * at once on the main thread. When the countdown reaches zero, showInterstitialAd opens
 * ResultActivity directly, opens it after the ad closes, or finishes on an ad error. Back is
 * blocked throughout, so the screen closes only through those outcomes.
 */
package com.melnetec.superclean.activity.cleandeep;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.util_common.LogUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.customview.GradienteView;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.ViewAnimUtil;
import com.melnetec.superclean.utils.VipUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.qb.adsdk.k_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adcallback.InterstitialCallback;

public class DeepCleanAnimActivity extends BaseActivity {

    @BindView(R.id.iv_anim)
    ImageView ivAnim;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.gradient_view)
    GradienteView gradientView;

    private List<BigFileBean> files = new ArrayList<>();
    private long totalSize;

    @Override
    protected int getLayoutId() {
        return R.layout.act_deep_clean_anim;
    }


    //删除文件
    private void deleteFiles() {
        // Each path is removed with File.delete without checking the result; the amount recorded
        // through AppLaunchUtil is the total from the intent.
        for (BigFileBean file : files) {
            String path = file.getFilePath();
            // 删除 path 对应的文件
            new File(path).delete();
        }
        AppLaunchUtil.recordBigFileClean(this, totalSize);
    }

    private void startAnimation() {
        //开始进度动画
        ValueAnimator animator = ValueAnimator.ofFloat(100, 0);
        animator.setDuration(1500); // 设置动画持续时间
        animator.setInterpolator(new LinearInterpolator()); // 设置线性插值器

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The float is cut to a whole percent before multiplying. Example: totalSize 2000
                // bytes and value 50.7 give 2000 × 50 / 100 = 1000 bytes shown.
                tvProgress.setText(VipUtil.formatSize(mContext, totalSize * (long) value / 100));
                // The animator's last frame yields exactly the end value 0, so the ad step runs
                // once, when the countdown finishes.
                if (value == 0) {
                    showInterstitialAd(DeepCleanAnimActivity.this, "fv1902", true);
                }
            }
        });
        animator.start(); // 启动动画
    }


    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event, down and up alike, is swallowed, so the user cannot leave during the
        // animation.
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK  ){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initData() {
        totalSize = getIntent().getLongExtra("size",0);
        // Both extras come from DeepCleanActivity.goToDeleteAnim; a missing size defaults to 0.
        files = getIntent().getParcelableArrayListExtra("list");

        gradientView.startColorAnimation(2000, 0, 0, 0, new GradienteView.OnColorChangeListener() {
            @Override
            public void onColorChange(int color) {
                ImmersionBar.with(DeepCleanAnimActivity.this).statusBarColorInt(color).fitsSystemWindows(true).init();
            }
        });
        ViewAnimUtil.startAnim( ivAnim);
        startAnimation();
        // Deletion runs right after the animations start and does not wait for them to end.
        deleteFiles();

    }
    /**
     * With CleanManager's service flag off, no ad is shown and the result page opens at once when
     * finishCurrent is set. Otherwise closing the ad opens ResultActivity with result_act 116 and
     * the size, and an ad error just finishes.
     */
    public void showInterstitialAd(Activity activity, String adCode, boolean finishCurrent) {
        logAdState(CleanManager.getInstance().isServiceEnabled(), adCode);
        if (!CleanManager.getInstance().isServiceEnabled()){
            if (finishCurrent) {
                openResult(activity);
            }
            return;
        }
        k_2.D().showInterstitial(activity, adCode, true, new InterstitialCallback() {
            @Override
            public void onAdClosed(String s) {
                super.onAdClosed(s);
                if (finishCurrent) {
                    openResult(activity);
                }
            }

            @Override
            public void onError(String s, int code, String msg) {
                super.onError(s,code, msg);
                if (finishCurrent) {
                    activity.finish();
                }
            }
        });
    }
    /**
     * Finishing the passed activity, which is this screen at both call sites, takes the animation
     * off the back stack.
     */
    private void openResult(Activity activity) {
        Intent resultIntent = new Intent(activity, ResultActivity.class);
        resultIntent.putExtra("result_act", 116);
        resultIntent.putExtra("size", totalSize);
        resultIntent.putExtra("result_fg_need_interest",true);
        startActivity(resultIntent);
        activity.finish();
    }
    private static final void logAdState(boolean adIsOpen, String adCode){
        LogUtil.log("AD_SDK","adIsOpen = "+adIsOpen+"  "+adCode);
    }
}
