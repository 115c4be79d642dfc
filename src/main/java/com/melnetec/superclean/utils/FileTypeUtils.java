/*
 * Each check lower-cases the path, takes the part after the last slash and tests that part's
 * extension against a fixed set. Only a name with no dot falls back to looking for a folder
 * segment anywhere in the whole path.
 */
package com.melnetec.superclean.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Classifies a file by its extension, or for extension-less WeChat media by its folder. */
public class FileTypeUtils {

    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "m4v", "webm", "ts"));
    private static final Set<String> VOICE = new HashSet<>(Arrays.asList(
            "amr", "silk", "slk", "mp3", "wav", "aac", "m4a", "ogg", "opus", "flac", "wma"));
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"));

    public static boolean isVideo(String path) {
        return is(path, VIDEO, "/video/");
    }

    public static boolean isVoice(String path) {
        return is(path, VOICE, "/voice2/");
    }

    public static boolean isImage(String path) {
        // Two folder names are tried, so a file without an extension under either "/image2/" or
        // "/image/" counts as an image.
        return is(path, IMAGE, "/image2/") || is(path, IMAGE, "/image/");
    }

    private static boolean is(String path, Set<String> extensions, String folder) {
        String lower = path.toLowerCase(Locale.ROOT);
        // lastIndexOf gives -1 when there is no slash, so the whole path becomes the name.
        String name = lower.substring(lower.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // When the name has an extension, the extension alone decides: "/voice2/x.dat" is not
        // voice, while "/voice2/abc" is. A trailing dot gives an empty extension, which no set
        // holds.
        return dot >= 0 ? extensions.contains(name.substring(dot + 1)) : lower.contains(folder);
    }
}
