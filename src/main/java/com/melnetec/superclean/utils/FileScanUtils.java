package com.melnetec.superclean.utils;

import android.content.Context;
import android.os.Environment;

import com.melnetec.superclean.bean.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanUtils {

    private static final int MAX_DEPTH = 8;

    /** Every *.apk file on external storage (hidden folders skipped). Blocking. */
    public static List<FileItem> scanApkFiles(Context context) {
        List<FileItem> result = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), 0, result);
        return result;
    }

    private static void scan(File dir, int depth, List<FileItem> result) {
        File[] files = dir.listFiles();
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    scan(file, depth + 1, result);
                }
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                FileItem item = new FileItem();
                item.mFileId = result.size();
                item.mFileName = file.getName();
                item.mFilePath = file.getAbsolutePath();
                item.mFileSize = String.valueOf(file.length());
                result.add(item);
            }
        }
    }
}
