/*
 * Plays the battery-saving animation. It picks up to the stored number of random user-installed
 * apps and rolls their icons, while an image spins and the background shifts color, and it updates
 * the counters as each app is reported. When the roller reports the last app, it saves a time
 * value, posts a clean event, and moves to ResultActivity, finishing itself. A sticky
 * interstitial-ad event can also trigger that jump, but only once cleaning has finished. The back
 * key is swallowed, and a restart closes the screen.
 */
package com.melnetec.superclean.activity.battery;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.util_common.LogUtil;
import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.eventtypes.ET_InterADShow;
import com.melnetec.superclean.customview.AutoVerRollImageView;
import com.melnetec.superclean.customview.GradienteView;
import com.melnetec.superclean.utils.NetSpeedUtil;
import com.melnetec.superclean.utils.ActivityUtil;
import com.melnetec.superclean.utils.ActivityStyleUtil;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryCleanActivity extends BaseActivity
{

    @BindView(R.id.gv_bg)
    GradienteView gvBg;
    @BindView(R.id.iv_battery_clean)
    ImageView ivBatteryClean;
    @BindView(R.id.avriv_auto)
    AutoVerRollImageView rollImageView;
    @BindView(R.id.tv_app_count)
    TextView tvAppCount;
    @BindView(R.id.tv_sleep_app)
    TextView tvSleepApp;

    /**
     * Set to true or false by onEventShowAD, depending on whether the ad loaded or failed; stays
     * null until one of those events arrives.
     */
    private Boolean adLoadResult;
    private SpHelper preferences;
    /**
     * Set when the roller reaches the last app; onEventShowAD jumps to the result only once this
     * is true.
     */
    private boolean isCleanFinished;

    private boolean isCleanDone;
    private ObjectAnimator rotateAnimator;

    /**
     * 开始清理
     */
    private void startCleaning()
    {
        // Target count stored under this key, or 5 if never stored; NotificationHelper shows the
        // same value in its battery title.
        int appNum = this.preferences.getInt("save_power_app_num", 5);
        LogUtil.log("getPackageInfo-- num =" + appNum);
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        final List<PackageInfo> usersList = new ArrayList<>();
        // Shuffling first makes the selection a random sample of user apps.
        Collections.shuffle(list);
        for (PackageInfo packageInfo : list)
        {
            // Apps flagged FLAG_SYSTEM are skipped, so only user-installed packages are counted.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
                //是系统应用
                continue;
            }
            usersList.add(packageInfo);
            // Stops once appNum apps are collected. With fewer user apps the list is shorter, and
            // a stored count of 0 or less never matches, so every user app is taken.
            if (usersList.size() == appNum)
            {
                break;
            }
        }

        // The background duration is 250 ms per target app, so the default 5 gives 1250 ms.
        startBackgroundAnimation(appNum * 250);
        rollImageView.setApps(usersList, packageManager);
        if (this.tvAppCount != null)
        {
            tvAppCount.setText(String.valueOf(0));
        }
        if (this.tvSleepApp != null)
        {
            // This initial text uses the target count, while the listener below uses the real list
            // size, which is smaller when fewer user apps exist.
            tvSleepApp.setText("正在休眠应用减少耗电 0/" + appNum);
        }
        rollImageView.setOnAppCountChange(new AutoVerRollImageView.OnAppCountChangeListener()
        {
            @Override
            public void onAppCountChange(int count)
            {
                // The roller can report after the activity is gone, and such late callbacks are
                // ignored.
                if (!ActivityUtil.isAlive(BatteryCleanActivity.this))
                {
                    return;
                }
                if (tvAppCount != null)
                {
                    tvAppCount.setText(String.valueOf(count));
                }
                if (tvSleepApp != null)
                {
                    tvSleepApp.setText("正在休眠应用减少耗电 " + count + "/" + usersList.size());
                }


                // The completion test uses the actual list size, so it matches even when fewer
                // than appNum apps were found.
                if (count == usersList.size())
                {
                    preferences.put("save_battery_more_time", NetSpeedUtil.getSavedTime());
                    EventBus.getDefault().post(new ET_Clean(600));
                    isCleanDone = true;
                    isCleanFinished = true;
                    jumpToResult();
                }


            }
        });


        ActivityStyleUtil.applyStyle(this);
    }



    private void jumpToResult()
    {
        // Unregistering first stops a later ad event from calling this again after finish.
        EventBus.getDefault().unregister(this);
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("result_act", 112);
        intent.putExtra("result_fg_need_interest", true);
        startActivity(intent);
        finish();
    }

    private void startRotateAnimation()
    {
        // Two full turns per second, repeated until onDestroy cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(ivBatteryClean, "rotation", 0.0f, 720f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        //开始动画
        rotateAnimator.start();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Every back event is consumed, so the user stays on the screen until the animation
        // completes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initData()
    {
        preferences = new SpHelper(this);

        startRotateAnimation();
        startCleaning();
        StatisticsUtil.onEvent("power_saving_animation_during");
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.frg_battery_clean;
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The animator repeats forever, so it is cancelled here to stop it running against a
        // destroyed view.
        if (rotateAnimator != null)
        {
            rotateAnimator.cancel();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventShowAD(ET_InterADShow etAdShow)
    {
        // Removing the sticky event keeps it from being delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(etAdShow);
        // "t201" is the interstitial preloaded by BatteryScanActivity. Before cleaning finishes, a
        // success or load-error event only sets adLoadResult; after it, either one leads to the
        // result.
        if (etAdShow.getAdId().equals("t201"))
        {
            adLoadResult = true;
            if (this.isCleanFinished)
            {
                jumpToResult();
            }
        } else if (etAdShow.getAdId().equals("t201AD_LOAD_ERROR"))
        {
            adLoadResult = false;
            if (this.isCleanFinished)
            {
                jumpToResult();
            }
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Coming back to this screen after it was stopped closes it instead of replaying the
        // animation.
        finish();
    }


    private void startBackgroundAnimation(int durtion)
    {
        gvBg.startColorAnimation(durtion,0,0,0, new GradienteView.OnColorChangeListener()
        {
            @Override
            public void onColorChange(int newColor)
            {
                // Each color step re-applies the system bar settings, so the status bar tracks the
                // background color.
                ImmersionBar.with(BatteryCleanActivity.this)
                        .statusBarColorInt(newColor)
                        .navigationBarColor(R.color.color_f8f8f8)
                        .statusBarDarkFont(false)
                        .autoNavigationBarDarkModeEnable(true)
                        .fitsSystemWindows(true)
                        .init();
            }
        });
    }
}
