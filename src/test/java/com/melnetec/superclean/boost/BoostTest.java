/*
 * Robolectric tests for the phone boost and cooling screens. Each test installs packages and
 * running processes in the shadow package and activity managers and sets RAM to 4 GB total with 1
 * GB free. Cooling tests also write a CPU thermal zone into a folder swapped into ThermalUtil and
 * send a sticky battery broadcast. runToEnd drives each screen: it waits for the app scan, checks
 * the list against CleanManager's running data and advances the clock past the stop animation. The
 * test then checks the stored figures and the ResultActivity type started next.
 */
package com.melnetec.superclean.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.util_common.SpHelper;
import com.melnetec.superclean.R;
import com.melnetec.superclean.TestSupport;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.result.ResultActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.AlertConditionChecker;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.ThermalUtil;
import com.melnetec.superclean.utils.VipUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Boost and cooling: running apps, RAM, thermal zone and battery intent as the test sets them. */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {
    /**
     * 2^30 bytes.
     */
    private static final long GB = 1L << 30;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is created, before setUp swaps the folder, so tearDown can
     * restore the singleton's own folder. ThermalUtil outlives each test.
     */
    private final File sysThermal = ReflectionHelpers.getField(ThermalUtil.getInstance(), "thermalDir");
    private File thermal;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // ThermalUtil reads the thermal folder the test writes
        thermal = new File(app.getCacheDir(), "thermal");
        ReflectionHelpers.setField(ThermalUtil.getInstance(), "thermalDir", thermal);
        // 4 GB total with 1 GB free gives the 3 GB used that the tests expect in mUsedMemorySize.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4 * GB;
        memory.availMem = GB;
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(ThermalUtil.getInstance(), "thermalDir", sysThermal);
    }

    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // Each label is "app " followed by the package name, which is the form the listed
            // names are compared against.
            info.applicationInfo.nonLocalizedLabel = "app " + name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private void running(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : packages) {
            // Pids count up from 100 (100, 101, ...), so each process gets its own, and each
            // process runs only its own package.
            processes.add(new ActivityManager.RunningAppProcessInfo(name, processes.size() + 100, new String[]{name}));
        }
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private void cpuZone(String milliDegrees) throws Exception {
        File zone = new File(thermal, "thermal_zone0");
        zone.mkdirs();
        Files.write(new File(zone, "type").toPath(), "cpu-thermal\n".getBytes());
        // The value is in millidegrees: "41000" is read as 41℃.
        Files.write(new File(zone, "temp").toPath(), (milliDegrees + "\n").getBytes());
    }

    /** Waits for the app scan, returns the names listed, then runs the stop animation to its end. */
    private List<String> runToEnd(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_apps);
        // The adapter is set only after the background scan ends, so this polls while the main
        // looper runs.
        TestSupport.await(() -> list.getAdapter() != null);
        // Runs the work the adapter update posted, so the first row is bound before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (BN_AppInfo info : CleanManager.getInstance().getRunningData().mAppList) {
            names.add(info.getAppName());
        }
        // The list must show exactly the apps in CleanManager's running data, and the first row
        // must match the first app.
        assertEquals(names.size(), list.getAdapter().getItemCount());
        assertEquals(names.get(0), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The tests allow five seconds of virtual time for the stop animation to finish and start
        // the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started activity. A second call returns the activity after it, or null.
     */
    private static int nextResult(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // Returns 0 when the extra is missing, and 0 never matches an expected type.
        return next.getIntExtra("result_act", 0);
    }

    @Test
    public void boostStopsTheRunningAppsAndRecordsTheFreedShare() throws Exception {
        // com.idle is installed but not running, so it must not appear in the list.
        install("com.a", "com.b", "com.c", "com.idle");
        running("com.a", "com.b", "com.c");
        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        List<String> shown = runToEnd(activity);

        // containsAll lets the screen list fewer than the three running apps, but nothing outside
        // them.
        assertTrue(Arrays.asList("app com.a", "app com.b", "app com.c").containsAll(shown));
        List<BN_AppInfo> apps = CleanManager.getInstance().getRunningData().mAppList;
        // 4 GB total minus 1 GB available.
        assertEquals(3 * GB, CleanManager.getInstance().getRunningData().mUsedMemorySize);
        long freed = 0;
        for (BN_AppInfo info : apps) {
            freed += info.getMemorySize();
        }
        assertEquals(VipUtil.formatSize(app, freed), text(activity, R.id.tv_head));
        assertEquals("正在加速 " + apps.size() + "/" + apps.size(), text(activity, R.id.tv_progress));
        // The shadow activity manager keeps the package from the last killBackgroundProcesses
        // call. This checks that the last app in the list was the last one stopped.
        assertEquals(apps.get(apps.size() - 1).getPackageName(),
                shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).getBackgroundPackage());
        // An integer percent of total RAM, truncated: 600 MB freed out of 4096 MB gives 60000 /
        // 4096 = 14.
        assertEquals((int) (freed * 100 / (4 * GB)), AppLaunchUtil.getBoostedPercent(app));
        // 121 is the result type for boost.
        assertEquals(121, nextResult(activity));
        assertTrue(activity.isFinishing());
        // the home's rule: inside the cool-down the boost entry opens the result page
        assertFalse(AlertConditionChecker.shouldBoost(app));
    }

    @Test
    public void hiddenProcessesFallBackToInstalledAppsAndOneAppLeavesNothingToStop() throws Exception {
        install("com.a", "com.b", "com.c");
        // No running processes are visible, so the screen falls back to the installed packages.
        running();
        List<String> shown = runToEnd(Robolectric.buildActivity(PhoneBoostActivity.class).setup().get());
        assertFalse(shown.isEmpty());
        assertTrue(Arrays.asList("app com.a", "app com.b", "app com.c").containsAll(shown));

        shadowOf(app.getPackageManager()).deletePackage("com.b");
        shadowOf(app.getPackageManager()).deletePackage("com.c");
        // With com.b and com.c removed, only com.a is left, and the screen is expected to finish
        // straight to the result page.
        PhoneBoostActivity alone = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        TestSupport.await(() -> alone.isFinishing());
        assertEquals(121, nextResult(alone));
        // The stored boosted percent is expected to be 0 after this run.
        assertEquals(0, AppLaunchUtil.getBoostedPercent(app));
    }

    @Test
    public void coolingStopsTheHotAppsAndStoresTheDegreesCooled() throws Exception {
        install("com.a", "com.b", "com.c", "com.d");
        running("com.a", "com.b", "com.c", "com.d");
        cpuZone("41000");
        // Battery temperature is given in tenths of a degree: 365 is shown as 36℃, with the half
        // degree dropped.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 365));
        TemperatureScanActivity activity = Robolectric.buildActivity(TemperatureScanActivity.class).setup().get();
        // With no TEMPERATURE_STATUS extra, the CPU temperature leads in the head line and the
        // battery follows in the sub line.
        assertEquals("CPU温度 41℃", text(activity, R.id.tv_head));
        assertEquals("电池温度 36℃", text(activity, R.id.tv_sub));
        int stopped = runToEnd(activity).size();

        SpHelper sp = new SpHelper(app);
        // One degree is cooled per stopped app, capped at the CPU reading minus 30: four apps give
        // min(4, 11) = 4.
        int cooled = Math.min(stopped, 41 - 30);
        assertEquals(cooled, sp.getInt("save_temper_num", -1));
        // Ten seconds are counted per degree, so 4 degrees are stored as "40S".
        assertEquals(cooled * 10 + "S", sp.getString("save_temper_time", ""));
        assertEquals(113, nextResult(activity));
        // After cooling, the home screen no longer asks for it.
        assertFalse(AlertConditionChecker.needCooling(app));
    }

    @Test
    public void oneInstalledAppAndARebuildWithoutCacheDataRaiseNothing() {
        // Simulates a rebuild with no cached data. The test passes if nothing throws and the used
        // size is still set.
        ReflectionHelpers.setField(CleanManager.getInstance(), "cacheData", null);
        // One blank app, 4 GB total and 1 GB available.
        CleanManager.getInstance().scanRunningApps(Collections.singletonList(new BN_AppInfo()), 4 * GB, GB);
        CleanManager.getInstance().rebuildSimulation();
        assertEquals(3 * GB, CleanManager.getInstance().getRunningData().mUsedMemorySize);
    }

    @Test
    public void batteryStatusCoolsTheBatteryAndImplausibleCpuReadingsAreReplaced() throws Exception {
        install("com.a", "com.b", "com.c");
        running("com.a", "com.b", "com.c");
        cpuZone("60000");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 312));
        // Status 2 puts the battery temperature in the head line and the CPU temperature in the
        // sub line.
        Intent intent = new Intent(app, TemperatureScanActivity.class).putExtra("TEMPERATURE_STATUS", 2);
        TemperatureScanActivity activity = Robolectric.buildActivity(TemperatureScanActivity.class, intent).setup().get();
        // 312 tenths is shown as 31℃.
        assertEquals("电池温度 31℃", text(activity, R.id.tv_head));
        // Strips every non-digit from the sub line to get the CPU degrees.
        int cpu = Integer.parseInt(text(activity, R.id.tv_sub).replaceAll("\\D", ""));
        // The 60℃ zone reading is not shown. A value from 32 to 40 inclusive is expected in its
        // place.
        assertTrue(cpu >= 32 && cpu <= 40);
        runToEnd(activity);
        // With three apps running in battery mode, exactly one degree is expected to be stored.
        assertEquals(1, new SpHelper(app).getInt("save_temper_num", -1));
    }
}
