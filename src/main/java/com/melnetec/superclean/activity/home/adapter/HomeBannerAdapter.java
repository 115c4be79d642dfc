// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.home.adapter;

import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class HomeBannerAdapter extends BaseBannerAdapter<Object> {
    @Override
    protected void bindData(BaseViewHolder<Object> holder, Object data, int position, int pageSize) {
    }

    @Override
    public int getLayoutId(int viewType) {
        return android.R.layout.simple_list_item_1;
    }
}
