// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.home.adapter;

import com.zhpan.bannerview.BaseBannerAdapter;

public class HomeBannerAdapter extends BaseBannerAdapter<Object> {
}
