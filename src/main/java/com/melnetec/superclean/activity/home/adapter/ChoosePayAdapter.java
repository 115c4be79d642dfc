// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import model.ProductEntity;

public class ChoosePayAdapter extends BaseQuickAdapter<ProductEntity, BaseViewHolder> {

    public ChoosePayAdapter(int layoutResId, List<ProductEntity> data) {
        super(layoutResId, data);
    }

    public void setSelectedPosition(int position) {
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProductEntity item) {
    }
}
