/*
 * Deletes depth-first: children go before their folder, because a folder has to be empty before it
 * can be deleted. listFiles returns null for a plain file, which ends the recursion.
 */
package com.melnetec.superclean.activity.wechat;

import java.io.File;

/** Deletes a file, or a folder with everything in it. */
public class FileDeleter {

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
