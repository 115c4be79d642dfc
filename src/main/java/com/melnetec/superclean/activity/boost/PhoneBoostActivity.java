/*
 * Plugs the boost figures into StopAppsActivity. onAppsFound totals the memory of the listed apps
 * into freedSize. onAppsStopped turns that total into a percent of total RAM for AppLaunchUtil and
 * posts an ET_Clean event.
 */
package com.melnetec.superclean.activity.boost;

import android.content.Context;
import android.content.Intent;

import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.VipUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 一键加速: stops the running apps and records the share of RAM freed, which the home subtracts
 * from its RAM card.
 */
public class PhoneBoostActivity extends StopAppsActivity {
    private long freedSize;

    public PhoneBoostActivity() {
        super(NotificationHelper.NOTIFY_ID_BOOST, "boost", 121, "正在加速");
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PhoneBoostActivity.class));
    }

    @Override
    protected void onAppsFound() {
        // freedSize is reset before summing so that a second call does not add to the previous
        // total.
        freedSize = 0;
        for (BN_AppInfo app : apps) {
            freedSize += app.getMemorySize();
        }
        tvHead.setText(VipUtil.formatSize(this, freedSize));
        tvSub.setText(apps.size() + "个应用正在占用内存");
    }

    @Override
    protected void onAppsStopped() {
        long total = VipUtil.getTotalRam(this);
        // 512 MB freed of 4096 MB gives 12. A total of zero or below records 0 instead of dividing
        // by it.
        AppLaunchUtil.recordBoost(this, total > 0 ? (int) (freedSize * 100 / total) : 0);
        EventBus.getDefault().post(new ET_Clean(602));
    }
}
