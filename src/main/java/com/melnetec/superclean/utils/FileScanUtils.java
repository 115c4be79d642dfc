/*
 * Walks external storage on every call and filters the collected files, either for APKs or for
 * large archives, videos and music. listFiles gathers every non-directory file through a recursive
 * scan that skips dot-prefixed folders and stops past MAX_DEPTH, and the two public scans filter
 * that flat list. Big-file typing reuses FileTypeUtils for video and audio, so its extension sets
 * apply here as well.
 */
package com.melnetec.superclean.utils;

import android.content.Context;
import android.os.Environment;

import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.bean.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileScanUtils {

    /**
     * The storage root is depth 0, so folders down to depth 8 are listed and deeper ones are
     * skipped.
     */
    private static final int MAX_DEPTH = 8;
    /** A zip, video or music file of at least this many bytes is a big file. */
    public static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    /** Every *.apk file on external storage (hidden folders skipped). Blocking. */
    public static List<FileItem> scanApkFiles(Context context) {
        List<FileItem> result = new ArrayList<>();
        for (File file : listFiles()) {
            // Default-locale lower-casing, so "GAME.APK" also matches.
            if (file.getName().toLowerCase().endsWith(".apk")) {
                FileItem item = new FileItem();
                // Ids are 0-based positions in this result list, so they are unique within one
                // scan only.
                item.mFileId = result.size();
                item.mFileName = file.getName();
                item.mFilePath = file.getAbsolutePath();
                // The size is stored as a decimal string of bytes.
                item.mFileSize = String.valueOf(file.length());
                result.add(item);
            }
        }
        return result;
    }

    /** Big files on external storage (hidden folders skipped), typed zip, video or music: what the big-file
     *  manager and deep clean list. Blocking. */
    public static ArrayList<BigFileBean> scanBigFiles(Context context) {
        ArrayList<BigFileBean> result = new ArrayList<>();
        for (File file : listFiles()) {
            int type = bigFileType(file.getName());
            // Both conditions must hold: a 5 MB mp4 and a 50 MB pdf are both skipped.
            if (type >= 0 && file.length() >= BIG_FILE_SIZE) {
                result.add(new BigFileBean(file.getAbsolutePath(), file.length(), type));
            }
        }
        return result;
    }

    /** BigFileBean type by the file name: zip, video, music, or -1 for none. */
    public static int bigFileType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        // The extension must end the name: "a.tar.gz" matches through gz, but "a.zip.bak" does
        // not.
        if (lower.matches(".*\\.(zip|rar|7z|tar|gz)")) {
            return BigFileBean.TYPE_ZIP;
        }
        // Only a file name is passed, with no slash, so the folder fallback in FileTypeUtils never
        // applies here and a name without an extension gives -1; video is tested before audio.
        return FileTypeUtils.isVideo(lower) ? BigFileBean.TYPE_VIDEO : FileTypeUtils.isVoice(lower) ? BigFileBean.TYPE_MUSIC : -1;
    }

    private static List<File> listFiles() {
        List<File> result = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), 0, result);
        return result;
    }

    private static void scan(File dir, int depth, List<File> result) {
        File[] files = dir.listFiles();
        // A null listing (an unreadable folder or a non-directory) and a level past MAX_DEPTH both
        // end the branch without an error.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Only dot-prefixed folders are skipped; dot-prefixed files are still collected.
                if (!file.getName().startsWith(".")) {
                    scan(file, depth + 1, result);
                }
            } else {
                result.add(file);
            }
        }
    }
}
