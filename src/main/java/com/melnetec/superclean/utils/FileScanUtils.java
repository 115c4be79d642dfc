package com.melnetec.superclean.utils;

import android.content.Context;
import android.os.Environment;

import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.bean.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanUtils {

    private static final int MAX_DEPTH = 8;
    /** A zip, video or music file of at least this many bytes is a big file. */
    public static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    /** Every *.apk file on external storage (hidden folders skipped). Blocking. */
    public static List<FileItem> scanApkFiles(Context context) {
        List<FileItem> result = new ArrayList<>();
        for (File file : listFiles()) {
            if (file.getName().toLowerCase().endsWith(".apk")) {
                FileItem item = new FileItem();
                item.mFileId = result.size();
                item.mFileName = file.getName();
                item.mFilePath = file.getAbsolutePath();
                item.mFileSize = String.valueOf(file.length());
                result.add(item);
            }
        }
        return result;
    }

    /** Big files on external storage (hidden folders skipped), typed zip, video or music. Blocking. */
    public static List<BigFileBean> scanBigFiles(Context context) {
        List<BigFileBean> result = new ArrayList<>();
        for (File file : listFiles()) {
            String path = file.getAbsolutePath();
            int type = FileTypeUtils.isVideo(path) ? BigFileBean.TYPE_VIDEO : FileTypeUtils.isVoice(path) ? BigFileBean.TYPE_MUSIC
                    : path.toLowerCase().matches(".*\\.(zip|rar|7z|tar|gz)") ? BigFileBean.TYPE_ZIP : -1;
            if (type >= 0 && file.length() >= BIG_FILE_SIZE) {
                result.add(new BigFileBean(path, file.length(), type));
            }
        }
        return result;
    }

    private static List<File> listFiles() {
        List<File> result = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), 0, result);
        return result;
    }

    private static void scan(File dir, int depth, List<File> result) {
        File[] files = dir.listFiles();
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    scan(file, depth + 1, result);
                }
            } else {
                result.add(file);
            }
        }
    }
}
