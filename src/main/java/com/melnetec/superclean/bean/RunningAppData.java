/*
 * Mutable holder that the boost screen fills directly through public fields: the running-app count
 * and list, plus the memory figures shown beside them.
 */
package com.melnetec.superclean.bean;

import com.melnetec.superclean.bean.home.BN_AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Running apps and the memory they hold, as the boost screen shows them.
 */
public class RunningAppData {
    public int mInstalledIndex;
    public int mRunningAppSize;
    public List<BN_AppInfo> mAppList = new ArrayList<>();
    public long mMemorySize;
    public float mMemoryPercent;
    public long mUsedMemorySize;
    public long mCleanMemorySize;
    public long mTotalMemorySize;
}
