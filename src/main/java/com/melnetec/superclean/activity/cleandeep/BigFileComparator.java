/*
 * Compares sizes with swapped operands so larger files come first. Equal sizes fall back to
 * String.compareTo on the paths, a case-sensitive order by character code.
 */
package com.melnetec.superclean.activity.cleandeep;

import com.melnetec.superclean.bean.BigFileBean;

import java.util.Comparator;

/** Biggest file first; equal sizes by path. */
public class BigFileComparator implements Comparator<BigFileBean> {

    @Override
    public int compare(BigFileBean a, BigFileBean b) {
        int bySize = Long.compare(b.getFileSize(), a.getFileSize());
        return bySize != 0 ? bySize : a.getFilePath().compareTo(b.getFilePath());
    }
}
