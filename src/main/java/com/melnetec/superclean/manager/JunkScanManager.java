/*
 * Owns one shared scan result and app list, which each scan replaces whole. scan walks external
 * storage from its root and gives each file a group from a stored server path matching it or an
 * ancestor. Failing that, the group comes from a cache, temp or log folder name above the file,
 * else from the file's own extension. Ungrouped files may land in bigFiles, and empty folders
 * count as junk of size 0. startScan runs one scan thread at a time; readers keep seeing the old
 * result until the new one is swapped in.
 */
package com.melnetec.superclean.manager;

import android.content.Context;
import android.os.Environment;

import com.common.android.library_common.util_common.SpHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.bean.eventtypes.ScanEvent;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.FileScanUtils;
import com.melnetec.superclean.utils.AppLaunchUtil;
import com.melnetec.superclean.utils.VipUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Scans the external storage for junk (cache, ad, temp and log files, empty folders, APKs) and big
 * files, and lists the installed apps. A scan runs on a worker thread and posts ScanEvent(1) when
 * it ends.
 */
public class JunkScanManager {
    /** Junk groups, in the order of R.array.junk_groups. */
    public static final int GROUP_CACHE = 0, GROUP_AD = 1, GROUP_TEMP = 2, GROUP_LOG = 3, GROUP_EMPTY = 4, GROUP_APK = 5;
    /** The server's path kinds (getPaths keys), indexed by group. */
    private static final List<String> PATH_KINDS = Arrays.asList("cache", "ad", "temp", "log");
    /**
     * Folder names, matched lower-cased, that put their whole subtree in a group when no server
     * path has given one.
     */
    private static final Map<String, Integer> DIR_GROUPS = new HashMap<>();
    /**
     * The root is depth 0. A folder at depth 12 has its files classified but its subfolders
     * skipped.
     */
    private static final int MAX_DEPTH = 12;
    private static final String KEY_PATHS = "junk_scan_paths";

    static {
        DIR_GROUPS.put("cache", GROUP_CACHE);
        DIR_GROUPS.put(".cache", GROUP_CACHE);
        DIR_GROUPS.put("temp", GROUP_TEMP);
        DIR_GROUPS.put(".temp", GROUP_TEMP);
        DIR_GROUPS.put("tmp", GROUP_TEMP);
        DIR_GROUPS.put("log", GROUP_LOG);
        DIR_GROUPS.put("logs", GROUP_LOG);
    }

    /**
     * The single JunkScanManager is created with the class; CleanManager reaches it as
     * holder.instance.
     */
    public static final CleanSizeHolder holder = new CleanSizeHolder();

    public static class CleanSizeHolder {
        private final JunkScanManager instance = new JunkScanManager();

        public JunkScanManager getInstance() {
            return instance;
        }
    }

    /** Junk items are BN_AppInfo rows: name, path (apkFile), bytes (apkSize) and selection. */
    public static class ScanResult {
        /**
         * Always holds one list per group, indexed by the GROUP_ constants, so
         * groups.get(GROUP_APK) works even on an empty result.
         */
        public final List<List<BN_AppInfo>> groups = new ArrayList<>();
        public final ArrayList<BigFileBean> bigFiles = new ArrayList<>();

        ScanResult() {
            for (int i = 0; i <= GROUP_APK; i++) {
                groups.add(new ArrayList<>());
            }
        }

        public long getJunkSize() {
            return sizeOf(false);
        }

        public long getSelectedSize() {
            return sizeOf(true);
        }

        /**
         * Adds up every group, including empty folders (always 0 bytes) and APKs. bigFiles are not
         * junk and are counted only by getBigFileSize.
         */
        private long sizeOf(boolean selectedOnly) {
            long size = 0;
            for (List<BN_AppInfo> group : groups) {
                size += JunkScanManager.sizeOf(group, selectedOnly);
            }
            return size;
        }

        public long getApkSize() {
            return JunkScanManager.sizeOf(groups.get(GROUP_APK), false);
        }

        public long getBigFileSize() {
            long size = 0;
            for (BigFileBean file : bigFiles) {
                size += file.getFileSize();
            }
            return size;
        }
    }

    /**
     * Volatile because scan writes these on the worker thread while other threads read them.
     * result and appList are swapped as whole objects rather than filled in place.
     */
    private volatile boolean scanning;
    private volatile ScanResult result = new ScanResult();
    private volatile boolean scanned;
    private volatile List<BN_AppInfo> appList = new ArrayList<>();

    /**
     * Example: items of 100, 200 and 300 bytes with the 200 one unticked give 600, or 400 with
     * selectedOnly.
     */
    public static long sizeOf(List<BN_AppInfo> items, boolean selectedOnly) {
        long size = 0;
        for (BN_AppInfo item : items) {
            if (!selectedOnly || item.isSelected()) {
                size += item.getApkSize();
            }
        }
        return size;
    }

    /** Keeps the server's junk paths (kind -> paths relative to external storage) for later scans. */
    public static void savePaths(Context context, Map<String, List<String>> paths) {
        new SpHelper(context).putString(KEY_PATHS, new Gson().toJson(paths));
    }

    /**
     * Turns the saved JSON into a map from relative path to group. Kinds outside PATH_KINDS are
     * dropped, and slashes at either end are trimmed, so "/a/b/" becomes "a/b" as walk spells it.
     * With nothing saved, "{}" yields an empty map.
     */
    private static Map<String, Integer> readPaths(Context context) {
        Map<String, Integer> result = new HashMap<>();
        Map<String, List<String>> paths = new Gson().fromJson(new SpHelper(context).getString(KEY_PATHS, "{}"),
                new TypeToken<Map<String, List<String>>>() {
                }.getType());
        for (Map.Entry<String, List<String>> entry : paths.entrySet()) {
            int group = PATH_KINDS.indexOf(entry.getKey());
            for (String path : entry.getValue()) {
                if (group >= 0) {
                    result.put(path.replaceAll("^/+|/+$", ""), group);
                }
            }
        }
        return result;
    }

    /**
     * rel is the path below the storage root, joined with "/" and with no leading slash, so a
     * lookup is an exact string match. group is -1 until a server path or folder name sets one,
     * and it passes down to every descendant.
     */
    private static void walk(File dir, String rel, int depth, int group, Map<String, Integer> paths, ScanResult result) {
        File[] files = dir.listFiles();
        // An unreadable folder lists as null and is skipped with no empty-folder entry.
        if (files == null) {
            return;
        }
        // An empty folder below the root is junk of size 0; the root itself never is.
        if (files.length == 0 && depth > 0) {
            add(result.groups.get(GROUP_EMPTY), dir, 0);
        }
        for (File file : files) {
            String path = rel.isEmpty() ? file.getName() : rel + "/" + file.getName();
            Integer kind = paths.get(path);
            int fileGroup = kind != null ? kind : group;
            if (file.isDirectory()) {
                Integer dirGroup = DIR_GROUPS.get(file.getName().toLowerCase(Locale.ROOT));
                if (depth < MAX_DEPTH) {
                    // A folder name applies only while no group is set, so a "logs" folder inside
                    // a server cache path stays cache.
                    walk(file, path, depth + 1, fileGroup < 0 && dirGroup != null ? dirGroup : fileGroup, paths, result);
                }
            } else {
                classify(file, fileGroup, result);
            }
        }
    }

    private static void classify(File file, int group, ScanResult result) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        // Only ungrouped files fall back to the extension: .apk, then .tmp or .temp, then .log.
        if (group < 0) {
            group = name.endsWith(".apk") ? GROUP_APK : name.endsWith(".tmp") || name.endsWith(".temp") ? GROUP_TEMP
                    : name.endsWith(".log") ? GROUP_LOG : -1;
        }
        if (group >= 0) {
            add(result.groups.get(group), file, file.length());
        } else if (file.length() >= FileScanUtils.BIG_FILE_SIZE && FileScanUtils.bigFileType(name) >= 0) {
            result.bigFiles.add(new BigFileBean(file.getPath(), file.length(), FileScanUtils.bigFileType(name)));
        }
    }

    private static void add(List<BN_AppInfo> group, File file, long size) {
        BN_AppInfo item = new BN_AppInfo();
        item.setAppName(file.getName());
        item.setApkFile(file.getPath());
        item.setApkSize(size);
        item.setLastUpdateTime(file.lastModified());
        // Every found item starts ticked, so a fresh scan's selected size equals its junk size.
        item.setSelected(true);
        group.add(item);
    }

    /** Starts a scan on a worker thread unless one is running. */
    public synchronized void startScan(Context context) {
        // The check and the flag set run under the lock, so two quick calls start one thread.
        // Later calls return until the scan clears scanning.
        if (scanning) {
            return;
        }
        scanning = true;
        // The thread gets the application context, so a running scan holds no activity.
        Context app = context.getApplicationContext();
        new Thread(() -> scan(app), "junk-scan").start();
    }

    /** Scans now on the calling thread; the new result replaces the last one. */
    public void scan(Context context) {
        scanning = true;
        try {
            // Builds into a fresh result and publishes it only at the end. Readers never see a
            // half-filled result, and a walk that throws leaves the old result and scanned
            // unchanged.
            ScanResult next = new ScanResult();
            walk(Environment.getExternalStorageDirectory(), "", 0, -1, readPaths(context), next);
            appList = VipUtil.scanInstalledApps(context, null);
            result = next;
            scanned = true;
            AppLaunchUtil.saveScannedJunkSize(context, next.getJunkSize());
        } finally {
            // Cleared even when the walk throws, so startScan can start again; in that case the
            // event below is not posted.
            scanning = false;
        }
        // Posted on the scanning thread after scanning is false, so handlers see isScanning false
        // and the new result.
        EventBus.getDefault().post(new ScanEvent(1));
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Whether a scan has finished since the app started. */
    public boolean hasResult() {
        return scanned;
    }

    public String formatSize(long size) {
        return VipUtil.formatSize(null, size);
    }

    public ScanResult getScanResult() {
        return result;
    }

    public List<BN_AppInfo> getAppList() {
        return appList;
    }
}
