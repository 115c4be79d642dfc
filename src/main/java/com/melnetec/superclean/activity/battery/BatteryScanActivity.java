/*
 * Shows a one-second scan progress from 0 to 100%. VIP users then go straight to
 * BatteryCleanActivity; others go to ChoosePayActivity first and continue only on a "success" pay
 * status. When opened from the battery notification, it cancels that notification and records the
 * show time and daily count that NotificationHelper reads to limit later reminders. It also
 * preloads the ads used during cleaning and blocks the back key.
 */
package com.melnetec.superclean.activity.battery;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.utils.AdLoader;
import com.melnetec.superclean.utils.ViewAnimUtil;
import com.melnetec.superclean.utils.ActivityUtil;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.VipUtil;

public class BatteryScanActivity extends BaseActivity
{

    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private ValueAnimator progressAnimator;

    private void startProgressAnimation()
    {
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Updates that arrive after the activity is gone are ignored.
                if (!ActivityUtil.isAlive(BatteryScanActivity.this))
                {
                    return;
                }
                int progress = (int) animation.getAnimatedValue();
                tvProgress.setText(progress + "%");
                // 100 is the animator's final value, so this branch runs when the progress
                // completes.
                if (progress == 100)
                {
                    if(!VipUtil.isVip())
                    {
                        Intent intent = new Intent(BatteryScanActivity.this.context, ChoosePayActivity.class);
                        intent.putExtra("from", 2);
                        // Request code 10112 is matched again in onActivityResult.
                        startActivityForResult(intent, 10112);
                    }else{
                        gotoCleanActivity();
                    }
                }
            }
        });
        progressAnimator.start();
    }

    private void gotoCleanActivity()
    {
        // Records when a battery clean was started, under its own key, before leaving.
        new SpHelper(BatteryScanActivity.this).put("clean_time_battery", System.currentTimeMillis());
        startActivity(new Intent(BatteryScanActivity.this, BatteryCleanActivity.class));
        finish();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Swallowing the back key keeps the scan from being interrupted.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initData()
    {
        SpHelper preferences = new SpHelper(this);
        // The marker extra comes from NotificationHelper's click intent, so this block handles
        // notification taps.
        if (getIntent() != null && getIntent().hasExtra(NotificationHelper.EXTRA_NOTIFICATION_UTILS))
        {
            StatisticsUtil.onEventWithValue("user_active_click", "点击省电提醒通知");
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels by the same id NotificationHelper used to notify, removing the notification
            // even if auto-cancel did not.
            mNotificationManager.cancel(NotificationHelper.NOTIFY_ID_BATTERY);

            // Both keys feed NotificationHelper.getAlertDelay: the show time sets the hourly
            // spacing and the count enforces the three-per-day cap. They grow per tap, not per
            // display.
            preferences.put("notification_battery_last_show_time", System.currentTimeMillis());
            preferences.put("notification_battery_show_times", preferences.getInt("notification_battery_show_times", 0) + 1);

            StatisticsUtil.onEvent("save_electricity_alert_click");
        }

        ViewAnimUtil.startAnim(ivBg);
        AdLoader.getInstance().preloadAd(this, "l305");
        // This interstitial id is the one BatteryCleanActivity waits for in onEventShowAD.
        AdLoader.getInstance().preloadInterstitialAd(this, "t201");
        startProgressAnimation();
        StatisticsUtil.onEvent("power_saving_animation_scaning");
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.frg_battery_scan;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10112)
        {
            // With no result data nothing happens, and the scan screen stays open.
            if (data != null)
            {
                String payStatus = data.getStringExtra("payStatus");
                // Any status other than "success" closes the screen without cleaning.
                if (payStatus.equals("success"))
                {
                    gotoCleanActivity();
                } else
                {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (progressAnimator != null)
        {
            progressAnimator.cancel();
        }
    }
}
