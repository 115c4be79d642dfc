/*
 * Plain holder filled by the cache scan: the total size to free, and the list of apps, which
 * starts empty rather than null.
 */
package com.melnetec.superclean.bean;

import com.melnetec.superclean.bean.home.BN_AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the cache scan: the size to clean and the apps holding it.
 */
public class CacheAppData {
    public long mCleanSize;
    public List<BN_AppInfo> mCacheList = new ArrayList<>();
}
