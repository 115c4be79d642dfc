/*
 * Reads device facts on demand and turns them into the figures the cleaning screens show. RAM
 * comes from ActivityManager.MemoryInfo and storage from StatFs on the data partition. The junk
 * estimates are fixed fractions of those readings or of the user-app count, not measured files.
 * Installed apps are filtered to user apps and updated system apps, excluding this app, and
 * scanInstalledApps turns them into BN_AppInfo with progress callbacks. VIP state, the combined
 * permission check and remote module values are read through CleanManager, StorageHelper and
 * PermissionUtil.
 */
package com.melnetec.superclean.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.common.android.library_common.application.BaseApplication;
import com.melnetec.superclean.base.CleanManager;
import com.melnetec.superclean.bean.home.BN_AppInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device facts: RAM, internal storage, installed apps, junk estimates and the VIP / permission state.
 */
public class VipUtil {

    /**
     * Progress listener for scanInstalledApps, called synchronously on the thread that runs the
     * scan.
     */
    public interface ScanCallback {
        /** progress 0..1 after each app; totalSize is the summed apk size of all apps being scanned. */
        void onProgress(float progress, long totalSize);
    }

    /**
     * Unit names indexed by how many times formatSize divided by 1024.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};
    /** Share of the temp-file estimate shown as temp files; the rest is shown as empty files. */
    private static final float TEMP_FILE_RATIO = 0.8f;
    /** Estimated ad junk per installed app. */
    private static final long AD_RUBBISH_PER_APP = 300 * 1024L;

    /** Called at start; every member reads the device when asked. */
    public static void init() {
    }

    // ---- RAM ----

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        // getMemoryInfo fills this object in place, so each call takes a fresh snapshot.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalRam(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getAvailableRam(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getUsedRam(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        // Both fields come from one snapshot, so the difference is consistent.
        return info.totalMem - info.availMem;
    }

    // ---- internal storage ----

    private static StatFs dataFs() {
        // getDataDirectory is the /data partition, so these figures describe internal storage.
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    public static long getTotalRom() {
        return dataFs().getTotalBytes();
    }

    public static long getFreeRom() {
        // Available bytes are those usable by apps, which can be fewer than the free blocks.
        return dataFs().getAvailableBytes();
    }

    public static long getUsedRom() {
        StatFs fs = dataFs();
        // One StatFs serves both reads, so total and available come from the same snapshot.
        return fs.getTotalBytes() - fs.getAvailableBytes();
    }

    /** "<number> <unit>", unit one of B/KB/MB/GB/TB (1024 steps); one decimal below 100, none above. */
    public static String formatSize(Context context, long size) {
        // Negative sizes print as "0 B".
        if (size < 1024) {
            return Math.max(size, 0) + " B";
        }
        double value = size;
        int unit = 0;
        // The loop stops at TB, so larger sizes stay in TB with a value above 1024.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // 1,536 bytes gives "1.5 KB" and 157,286,400 bytes gives "150 MB"; Locale.US keeps a dot
        // as the decimal mark.
        return String.format(Locale.US, value < 100 ? "%.1f %s" : "%.0f %s", value, UNITS[unit]);
    }

    // ---- installed apps ----

    private static List<PackageInfo> userPackages(Context context) {
        List<PackageInfo> result = new ArrayList<>();
        // Flag 0 lists every package visible to this app, with no extra details loaded.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // An updated system app fails this test, because FLAG_UPDATED_SYSTEM_APP is set, so it
            // is treated as a user app.
            boolean system = app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
            // Packages without applicationInfo are left out, as is this app itself.
            if (app != null && !system && !info.packageName.equals(context.getPackageName())) {
                result.add(info);
            }
        }
        return result;
    }

    public static int getAppCount(Context context) {
        // Counts the same filtered list that scanInstalledApps walks, and re-reads the package
        // list on every call.
        return userPackages(context).size();
    }

    /** Blocking; run it off the UI thread. The callback may be null. */
    public static List<BN_AppInfo> scanInstalledApps(Context context, ScanCallback callback) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = userPackages(context);
        // The total is summed before the loop, so every progress callback reports the same
        // totalSize.
        long totalSize = 0;
        for (PackageInfo info : packages) {
            totalSize += apkFile(info).length();
        }
        List<BN_AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo info = packages.get(i);
            File apk = apkFile(info);
            BN_AppInfo app = new BN_AppInfo();
            app.setAppName(String.valueOf(info.applicationInfo.loadLabel(pm)));
            app.setPackageName(info.packageName);
            app.setIcon(info.applicationInfo.loadIcon(pm));
            app.setApkFile(apk.getPath());
            app.setApkSize(apk.length());
            app.setLastUpdateTime(info.lastUpdateTime);
            apps.add(app);
            if (callback != null) {
                // With 4 apps the progress goes 0.25, 0.5, 0.75 and 1.0; i + 1f forces float
                // division.
                callback.onProgress((i + 1f) / packages.size(), totalSize);
            }
        }
        return apps;
    }

    private static File apkFile(PackageInfo info) {
        String path = info.applicationInfo.sourceDir;
        return new File(path != null ? path : "");
    }

    // ---- junk estimates (from the device's RAM and storage use) ----

    public static long getMemoryRubbish(Context context) {
        // One fifth of used RAM: 6 GB used gives 1.2 GB.
        return getUsedRam(context) / 5;
    }

    public static long getTempFileSize() {
        // One thousandth of used internal storage: 1,000,000,000 bytes used gives 1,000,000.
        return getUsedRom() / 1000;
    }

    public static float getTempFileRatio() {
        return TEMP_FILE_RATIO;
    }

    public static long getCacheSize() {
        // One five-hundredth of used storage, twice the temp estimate: 1,000,000,000 bytes used
        // gives 2,000,000.
        return getUsedRom() / 500;
    }

    public static long getAdRubbishSize(Context context) {
        // 50 user apps times 300 KB gives 15,000 KB, about 14.6 MB; the product is a long, and
        // each call rescans the package list.
        return getAppCount(context) * AD_RUBBISH_PER_APP;
    }

    // ---- state ----

    public static boolean isVip() {
        // Reads through CleanManager's Kotlin companion.
        return CleanManager.Companion.isVip();
    }

    /** True when every permission the features need is granted. */
    public static boolean isAllFixed() {
        // Uses the application context, so this check works without an activity.
        Context context = BaseApplication.getContext();
        // && stops at the first missing permission, so the later checks, such as the app-list
        // lookup, don't run.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && StorageHelper.INSTANCE.hasDataAccessPermission(context)
                && PermissionUtil.INSTANCE.hasAppListPermission(context)
                && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A value from the remote config JSON kept by CleanManager: config[module] is itself a JSON
     * string whose field [key] is returned; "" when absent.
     */
    public static String getModuleSwitch(String module, String key) {
        try {
            // Any exception here, such as malformed JSON, returns "".
            JSONObject config = new JSONObject(CleanManager.getInstance().getConfigJson());
            // A missing module parses as "{}", so its key is absent and "" is returned;
            // {"ad":"{\"on\":\"1\"}"} with "ad" and "on" gives "1". A nested object, not a string,
            // also works, because optString returns its JSON text.
            return new JSONObject(config.optString(module, "{}")).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
