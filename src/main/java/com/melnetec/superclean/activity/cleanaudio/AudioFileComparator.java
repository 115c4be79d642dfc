// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.cleanaudio;

import com.melnetec.superclean.bean.AudioFileBean;

import java.util.Comparator;

public class AudioFileComparator implements Comparator<AudioFileBean> {

    @Override
    public int compare(AudioFileBean a, AudioFileBean b) {
        return 0;
    }
}
