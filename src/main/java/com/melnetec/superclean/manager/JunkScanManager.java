// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.manager;

import java.util.ArrayList;
import java.util.List;

public class JunkScanManager {

    public static final CleanSizeHolder holder = new CleanSizeHolder();

    public static class CleanSizeHolder {
        private final JunkScanManager instance = new JunkScanManager();

        public JunkScanManager getInstance() {
            return instance;
        }
    }

    public static class ScanResult {
        public long getJunkSize() {
            return 0;
        }

        public long getApkSize() {
            return 0;
        }

        public long getBigFileSize() {
            return 0;
        }
    }

    public boolean isScanning() {
        return false;
    }

    public String formatSize(long size) {
        return "";
    }

    public ScanResult getScanResult() {
        return new ScanResult();
    }

    public List<?> getAppList() {
        return new ArrayList<>();
    }
}
