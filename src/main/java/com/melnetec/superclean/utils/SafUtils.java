/*
 * Builds Storage Access Framework document URI strings under the primary storage's Android/data
 * tree.
 */
package com.melnetec.superclean.utils;

public class SafUtils {

    private static final String DATA_TREE = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";

    /** SAF URI string of Android/data/&lt;relPath&gt; inside the granted Android/data tree. */
    public static String buildTreeUriString(String relPath) {
        // Slashes become %2F so the whole relative path stays one document id: "com.x/files" ends
        // in "Android%2Fdata%2Fcom.x%2Ffiles".
        return DATA_TREE + "/document/primary%3AAndroid%2Fdata%2F" + relPath.replace("/", "%2F");
    }
}
