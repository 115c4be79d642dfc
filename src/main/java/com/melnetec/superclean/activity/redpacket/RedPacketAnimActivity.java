/*
 * Shows a looping red-packet Lottie animation and records when the red-packet clean started. After
 * a delay, a timer posts the clean event and opens the red-packet result page. The back key is
 * blocked. The screen closes itself when it returns from being stopped.
 */
package com.melnetec.superclean.activity.redpacket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包动画
 */
public class RedPacketAnimActivity extends BaseActivity{
    @BindView(R.id.lottie_anim)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    /**
     * Holds the delayed jump to the result page. It is created in initData and cancelled in
     * onDestroy.
     */
    private Timer timer;
    @Override
    protected int getLayoutId() {
        return R.layout.act_red_packet_anim;
    }

    @Override
    protected void initData() {
        // Colours the status bar to match this page and keeps the content clear of the system
        // bars.
        ImmersionBar.with(this).barColorInt(ContextCompat.getColor(this, R.color.color_21)).fitsSystemWindows(true).init();
        SpHelper spHelper = new SpHelper(this);
        // The timestamp is written when the animation starts, not when the result page opens.
        spHelper.putLong("clean_time_red_packet", System.currentTimeMillis());
        // Images referenced by the animation JSON are loaded from this assets folder.
        lottieAnimationView.setImageAssetsFolder("images");
        lottieAnimationView.setAnimation("red_package.json");
        // Looping keeps the animation going until the timer's jump replaces this screen.
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
        scheduleResultJump();
        StatisticsUtil.onEvent("red_quick_during");
    }
    //屏蔽返回键
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallowing the back key keeps the user on the animation until the jump fires.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     *  延时跳转红包结果页
     */
    private void scheduleResultJump() {
        // TimerTask runs on the Timer's own thread after 1500 ms. It posts ET_Clean(605), then
        // opens result page 115. This activity is not finished here; onRestart closes it on
        // return, and onDestroy cancels a jump still pending.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ET_Clean(605));
                //跳转到红包结果页
                Intent intent = new Intent(RedPacketAnimActivity.this, ResultActivity.class);
                intent.putExtra("result_act", 115);
                intent.putExtra("result_fg_need_interest", true);
                startActivity(intent);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, 1500);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
