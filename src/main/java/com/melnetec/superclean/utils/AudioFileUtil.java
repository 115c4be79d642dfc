/*
 * Answers whether a path is audio by delegating to FileTypeUtils.isVoice, so both checks share one
 * extension and folder rule.
 */
package com.melnetec.superclean.utils;

public class AudioFileUtil {

    /** Audio files, including WeChat's voice2 recordings (.amr/.silk). */
    public static boolean isAudioFile(String path) {
        return FileTypeUtils.isVoice(path);
    }
}
