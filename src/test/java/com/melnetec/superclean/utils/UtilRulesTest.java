package com.melnetec.superclean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.home.BN_AppInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void formatSizeUsesBinaryUnits() {
        assertEquals("0 B", VipUtil.formatSize(context, 0));
        assertEquals("1023 B", VipUtil.formatSize(context, 1023));
        assertEquals("1.0 KB", VipUtil.formatSize(context, 1024));
        assertEquals("1.5 MB", VipUtil.formatSize(context, 1536L * 1024));
        assertEquals("120 GB", VipUtil.formatSize(context, 120L * 1024 * 1024 * 1024));
    }

    @Test
    public void featuresAreDueOnlyAfterTwoMinutes() {
        SpHelper sp = new SpHelper(context);
        assertTrue("never run", AlertConditionChecker.needBatteryClean(context));
        sp.put("clean_time_battery", System.currentTimeMillis() - 60_000L);
        assertFalse(AlertConditionChecker.needBatteryClean(context));
        sp.put("clean_time_battery", System.currentTimeMillis() - 121_000L);
        assertTrue(AlertConditionChecker.needBatteryClean(context));

        AppLaunchUtil.recordJunkClean(context, 4096);
        assertFalse(AlertConditionChecker.shouldClean(context));
        assertEquals(4096, AppLaunchUtil.getCleanedJunkSize(context));
        assertTrue("boost has its own clock", AlertConditionChecker.shouldBoost(context));
    }

    private final List<Integer> posted = new ArrayList<>();

    @Subscribe
    public void onClean(ET_Clean event) {
        posted.add(event.taskId);
    }

    @Test
    public void alarmPostsItsTaskAfterTheDelay() {
        EventBus.getDefault().register(this);
        try {
            AlarmScheduler.schedule(600, -5);
            assertEquals(List.of(600), posted);
            AlarmScheduler.schedule(602, 120_000);
            ShadowLooper.idleMainLooper(119, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(List.of(600), posted);
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(List.of(600, 602), posted);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void installedAppScanListsUserAppsWithSizes() throws Exception {
        File apk = new File(context.getCacheDir(), "demo.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[2048]);
        }
        PackageInfo user = new PackageInfo();
        user.packageName = "com.example.demo";
        user.applicationInfo = new ApplicationInfo();
        user.applicationInfo.packageName = user.packageName;
        user.applicationInfo.sourceDir = apk.getPath();
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).installPackage(user);
        shadowOf(context.getPackageManager()).installPackage(system);

        List<Float> progress = new ArrayList<>();
        List<BN_AppInfo> apps = VipUtil.scanInstalledApps(context, (p, total) -> progress.add(p));
        assertEquals(1, apps.size());
        assertEquals("com.example.demo", apps.get(0).getPackageName());
        assertEquals(2048, apps.get(0).getApkSize());
        assertEquals(List.of(1f), progress);
        assertEquals(1, VipUtil.getAppCount(context));
    }
}
