/*
 * Reads the CPU temperature, and the battery temperature from the sticky battery broadcast. It
 * picks the reading to cool and shows both readings as headline and sub-line before the parent's
 * stop-apps flow runs. Once the apps are stopped, the degrees cooled are derived from that reading
 * and the stopped-app count. That number is stored with a time text and a timestamp, then
 * announced with an ET_Clean event.
 */
package com.melnetec.superclean.activity.temperature;

import android.content.Intent;
import android.content.IntentFilter;

import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.activity.boost.StopAppsActivity;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.utils.NetSpeedUtil;
import com.melnetec.superclean.utils.ThermalUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 瞬间降温: shows the CPU and battery temperatures, stops the apps heating the phone and stores
 * the degrees cooled. TEMPERATURE_STATUS 2 (opened from the battery temperature) cools the
 * battery reading, any other the CPU reading.
 */
public class TemperatureScanActivity extends StopAppsActivity {
    /** Each stopped app cools about 1 ℃, down to this. */
    private static final int NORMAL_TEMPERATURE = 30;
    /**
     * The reading being cooled. onAppsStopped reads it, so initData sets it before calling
     * super.initData.
     */
    private int hotTemperature;

    public TemperatureScanActivity() {
        super(NotificationHelper.NOTIFY_ID_TEMPERATURE, "temperature", 113, "正在降温");
    }

    @Override
    protected void initData() {
        int cpu = ThermalUtil.getInstance().getCpuTemperature();
        // readings outside a plausible range are replaced, as on the home
        if (cpu > 48 || cpu < 25) {
            cpu = NetSpeedUtil.getFallbackTemperature();
        }
        // BATTERY_CHANGED is sticky: registering without a receiver returns the current state
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extra is in tenths of a degree, so 356 becomes 35 by integer division. A missing
        // broadcast or extra gives 0, which leaves the battery line empty.
        int batteryTemperature = battery == null ? 0 : battery.getIntExtra("temperature", 0) / 10;
        String cpuText = "CPU温度 " + cpu + "℃";
        String batteryText = batteryTemperature > 0 ? "电池温度 " + batteryTemperature + "℃" : "";
        // The battery reading is cooled only when asked for and when a battery reading exists;
        // otherwise the CPU reading is used.
        boolean fromBattery = getIntent().getIntExtra("TEMPERATURE_STATUS", 0) == 2 && batteryTemperature > 0;
        hotTemperature = fromBattery ? batteryTemperature : cpu;
        tvHead.setText(fromBattery ? batteryText : cpuText);
        tvSub.setText(fromBattery ? cpuText : batteryText);
        super.initData();
    }

    @Override
    protected void onAppsStopped() {
        // Cooled degrees are the stopped-app count, capped by the excess over 30 and floored at 0.
        // At 42 ℃ with 5 apps it is 5; with 20 apps it is 12; at 28 ℃ it is 0.
        int cooled = Math.max(0, Math.min(apps.size(), hotTemperature - NORMAL_TEMPERATURE));
        SpHelper sp = new SpHelper(this);
        sp.put("save_temper_num", cooled);
        // Stored as ten seconds per degree, so 5 degrees gives "50S".
        sp.put("save_temper_time", cooled * 10 + "S");
        sp.put("clean_time_temperature", System.currentTimeMillis());
        EventBus.getDefault().post(new ET_Clean(601));
    }
}
