// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.cleandeep;

import com.melnetec.superclean.bean.BigFileBean;

import java.util.Comparator;

public class BigFileComparator implements Comparator<BigFileBean> {

    @Override
    public int compare(BigFileBean a, BigFileBean b) {
        return 0;
    }
}
