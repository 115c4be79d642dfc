/*
 * Sorts by swapping the operands of Long.compare, so a later creation time sorts earlier. Only a
 * tie falls through to the sizes, which are also compared in reverse.
 */
package com.melnetec.superclean.activity.cleanaudio;

import com.melnetec.superclean.bean.AudioFileBean;

import java.util.Comparator;

/** Newest first; files added at the same time, larger first. */
public class AudioFileComparator implements Comparator<AudioFileBean> {

    @Override
    public int compare(AudioFileBean a, AudioFileBean b) {
        int byTime = Long.compare(b.getCreateTime(), a.getCreateTime());
        return byTime != 0 ? byTime : Long.compare(b.getSize(), a.getSize());
    }
}
