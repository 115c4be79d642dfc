/*
 * Plays the network speed-up dial animation and updates the percent and speed labels on each
 * progress tick. When progress reaches 1, a non-VIP user is sent to the payment screen with
 * request code 10113. A VIP user goes straight to recordCleanAndFinish. The payment reply comes
 * back through onActivityResult: "success" takes the same record-and-finish path, and any other
 * status closes the screen. The back key is swallowed, and onRestart closes the screen when it
 * returns from being stopped.
 */
package com.melnetec.superclean.activity.netspeed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.home.ChoosePayActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.customview.NetSpeedDialPlateView;
import com.melnetec.superclean.utils.NetSpeedUtil;
import com.melnetec.superclean.utils.StatisticsUtil;
import com.melnetec.superclean.utils.VipUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络加速
 */
public class NetSpeedScanActivity extends BaseActivity{
    @BindView(R.id.tv_net_speed)
    TextView tvNetSpeed;
    @BindView(R.id.tv_net_percent)
    TextView tvNetPercent;
    @BindView(R.id.nsdpv_plate)
    NetSpeedDialPlateView nsdpvPlate;

    private boolean isScanning;
    private Boolean hasPaid;
    
    @Override
    protected int getLayoutId() {
        return R.layout.act_net_speed_scan;
    }

    /**
     *  开始网络加速动画
     */
    @Override
    protected void initData() {
        StatisticsUtil.onEvent("network_speed_up_during");
        SpHelper spHelper = new SpHelper(this);
        // Stored speed-up figure, read as an int with a default of 30 when unset. It scales the
        // percent shown on screen and is kept for the result page.
        float randomUpSpeed = spHelper.getInt("save_net_speed_up", 30);
        spHelper.put("save_net_speed_up", (int) randomUpSpeed);
        // The dial runs from 0 to 100 with the stored speed-up figure, and it reports progress as
        // a fraction that reaches 1 at the end.
        nsdpvPlate.startSpeedAnimation(0f, 100f, randomUpSpeed, new NetSpeedDialPlateView.OnProgressListener() {
            @Override
            public void onProgress(float percent) {
                String percentText = String.valueOf(randomUpSpeed * percent);
                // The text is cut at the decimal point to give a whole number. With a stored
                // figure of 30 and progress 0.5, "15.0" becomes "15", shown as "15%".
                percentText = percentText.substring(0, percentText.indexOf("."));
                if (tvNetPercent != null) {
                    tvNetPercent.setText(percentText + "%");
                }
                // Adds the progress fraction to the measured speed and rounds to one decimal. A
                // speed of 12.34 at progress 0.5 gives "12.8".
                String formatUpSpeed = String.format("%.1f", NetSpeedUtil.getCurrentSpeed() + percent);
                if (tvNetSpeed != null) {
                    tvNetSpeed.setText("现在网速" + formatUpSpeed + "Mbps");
                    // The end of the animation decides the next step: the payment screen for
                    // non-VIP users, the result page for VIP users.
                    if (percent >= 1f) {
                        Log.i("wwl", "现在网速" + formatUpSpeed + "Mbps");
                        if (!VipUtil.isVip()){
                            Intent intent = new Intent(context, ChoosePayActivity.class);
                            intent.putExtra("from", 2);
                            startActivityForResult(intent, 10113);
                        } else {
                            recordCleanAndFinish();
                        }
                    }
                }
            }
        });
    }

    /**
     * 加速成功后
     */
    private void recordCleanAndFinish() {
        SpHelper spHelper = new SpHelper(this);
        // Records when the speed-up ran, under the net-speed key.
        spHelper.putLong("clean_time_net_speed", System.currentTimeMillis());
        EventBus.getDefault().post(new ET_Clean(606));
        goToResult();
    }

    private void goToResult() {
        // Unregisters this activity from EventBus before it hands off to the result page and
        // finishes.
        EventBus.getDefault().unregister(this);
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("result_act", 114);
        intent.putExtra("result_fg_need_interest", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10113) {
            // A null reply Intent leaves the screen open with no further action.
            if (null != data){
                if (data.getStringExtra("payStatus").equals("success")) {
                    //完成清理
                    recordCleanAndFinish();
                } else {
                    //没有付款成功
                    finish();
                }
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Closing on restart keeps the animation from being shown again when the user comes back
        // to this screen.
        finish();
    }

    //屏蔽返回键
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the back key stops the user from leaving while the speed-up is running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
