/*
 * Sums, recursively, the byte lengths of all files under a path.
 */
package com.melnetec.superclean.utils;

import java.io.File;

public class FileSizeUtils {

    /** Bytes of all files under path (a file's own length; 0 if missing). */
    public static long getDirSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        // listFiles returns null for plain files and missing paths, and that null is what ends the
        // recursion.
        File[] children = file.listFiles();
        if (children == null) {
            // A missing path or an unreadable directory counts as 0.
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }
}
