/*
 * initData handles a launch from an alert, then finds the running apps and their package infos on
 * a new thread. Back on the UI thread, stopApps shows the list, lets the subclass show its figures
 * and hands the package infos to the roll view. Each count the roll view reports stops the apps up
 * to that count. The last count lets the subclass store its figures before the result page opens.
 */
package com.melnetec.superclean.activity.boost;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.NotificationHelper;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.customview.AutoVerRollImageView;
import com.melnetec.superclean.utils.ActivityUtil;
import com.melnetec.superclean.utils.VipUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import butterknife.BindView;

/**
 * Boost and cooling: lists the running apps, rolls their icons while stopping them one by one,
 * then lets the screen store its figures and opens its result page.
 */
public abstract class StopAppsActivity extends BaseActivity {
    @BindView(R.id.tv_head)
    protected TextView tvHead;
    @BindView(R.id.tv_sub)
    protected TextView tvSub;
    @BindView(R.id.avriv_auto)
    AutoVerRollImageView rollView;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.rv_apps)
    RecyclerView rvApps;

    private final int notifyId;
    private final String notifyName;
    private final int resultCode;
    private final String progressText;
    /**
     * This list is replaced by the scan result in stopApps; subclasses read it in onAppsFound and
     * onAppsStopped.
     */
    protected List<BN_AppInfo> apps = new ArrayList<>();
    /**
     * Index of the next app to stop. It persists across roll-view callbacks, so no app is stopped
     * twice.
     */
    private int stopped;

    /** notifyName: the NotificationHelper key part, e.g. "boost" for notification_boost_show_times. */
    protected StopAppsActivity(int notifyId, String notifyName, int resultCode, String progressText) {
        this.notifyId = notifyId;
        this.notifyName = notifyName;
        this.resultCode = resultCode;
        this.progressText = progressText;
    }

    /** Main thread, once the apps are known: shows the screen's figures. */
    protected void onAppsFound() {
    }

    /** After the last app was stopped: stores the figures the home and result page read. */
    protected abstract void onAppsStopped();

    @Override
    protected int getLayoutId() {
        return R.layout.act_stop_apps;
    }

    @Override
    protected void initData() {
        // Launches from this screen's alert clear it and count towards its daily limit.
        if (getIntent().hasExtra(NotificationHelper.EXTRA_NOTIFICATION_UTILS)) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
            SpHelper sp = new SpHelper(this);
            String times = "notification_" + notifyName + "_show_times";
            // For notifyName boost this writes the current time as
            // notification_boost_last_show_time and adds one to the show count.
            sp.put("notification_" + notifyName + "_last_show_time", System.currentTimeMillis());
            sp.put(times, sp.getInt(times, 0) + 1);
        }
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        new Thread(() -> {
            List<BN_AppInfo> found = findRunningApps(this);
            List<PackageInfo> packages = new ArrayList<>();
            for (BN_AppInfo app : found) {
                try {
                    packages.add(getPackageManager().getPackageInfo(app.getPackageName(), 0));
                } catch (PackageManager.NameNotFoundException e) {
                    // An empty PackageInfo keeps packages index-aligned with found when an app
                    // vanished after the scan.
                    packages.add(new PackageInfo());
                }
            }
            runOnUiThread(() -> {
                // The screen may have finished during the scan, and in that case nothing is shown.
                if (ActivityUtil.isAlive(this)) {
                    stopApps(found, packages);
                }
            });
        }).start();
    }

    private void stopApps(List<BN_AppInfo> found, List<PackageInfo> packages) {
        apps = found;
        onAppsFound();
        rvApps.setAdapter(new RunningAppAdapter(this, apps));
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        rollView.setOnAppCountChange(count -> {
            // Stops every app between the last count and this one: with stopped at 2 and count 5,
            // apps 2, 3 and 4 are stopped.
            for (; stopped < count; stopped++) {
                am.killBackgroundProcesses(apps.get(stopped).getPackageName());
            }
            tvProgress.setText(progressText + " " + count + "/" + apps.size());
            // Runs once the count reaches the list size. onAppsStopped comes before the result
            // page so the figures are stored first.
            if (count == apps.size()) {
                onAppsStopped();
                Intent intent = new Intent(this, ResultActivity.class);
                intent.putExtra("result_act", resultCode);
                intent.putExtra("result_fg_need_interest", true);
                startActivity(intent);
                finish();
            }
        });
        rollView.setApps(packages, getPackageManager());
    }

    /**
     * User apps with a running process, as CleanManager.scanRunningApps picks them; all user apps
     * stand in when the system hides other apps' processes (Android 5.1+). Blocking.
     */
    static List<BN_AppInfo> findRunningApps(Context context) {
        // This call blocks, so it must run off the UI thread, as it does in initData.
        List<BN_AppInfo> installed = VipUtil.scanInstalledApps(context, null);
        Set<String> running = new HashSet<>();
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // getRunningAppProcesses can return null. A missing list or a missing pkgList just leaves
        // the set empty.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    Collections.addAll(running, process.pkgList);
                }
            }
        }
        List<BN_AppInfo> candidates = new ArrayList<>();
        for (BN_AppInfo app : installed) {
            if (running.contains(app.getPackageName())) {
                candidates.add(app);
            }
        }
        // If the system reports fewer than two of the user's apps running, for example only this
        // app, all installed apps are used instead.
        if (candidates.size() < 2) {
            candidates = installed;
        }
        // scanRunningApps picks from at least two apps
        if (candidates.size() < 2) {
            // The shared running data is cleared so no earlier result is read, and the caller gets
            // an empty list.
            CleanManager.getInstance().setRunningData(null);
            return new ArrayList<>();
        }
        CleanManager.getInstance().scanRunningApps(candidates, VipUtil.getTotalRam(context), VipUtil.getAvailableRam(context));
        // The returned list is the one held in CleanManager's running data, shared with anything
        // else that reads it.
        return CleanManager.getInstance().getRunningData().mAppList;
    }
}
