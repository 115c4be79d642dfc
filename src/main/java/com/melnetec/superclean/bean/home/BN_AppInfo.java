/*
 * Mutable row bean shared by the app, apk and memory lists. Each screen fills only the fields it
 * needs, leaving the rest null or zero, and the selected flag tracks the row's tick.
 */
package com.melnetec.superclean.bean.home;

import android.graphics.drawable.Drawable;

/**
 * One app or apk row of the scan and clean lists.
 */
public class BN_AppInfo {
    private int id;
    /**
     * The Drawable is held directly, so each bean keeps its icon in memory for as long as the list
     * keeps the bean.
     */
    private Drawable icon;
    private String appName;
    private String packageName;
    private String apkFile;
    private long lastUpdateTime;
    /**
     * Sizes are longs, so totals summed across many apps do not overflow an int.
     */
    private long apkSize;
    private long cacheSize;
    private long memorySize;
    /**
     * Starts false, so a new row is unticked.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkFile() {
        return apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
