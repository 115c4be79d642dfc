// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import model.PayWay;

public class PayWayAdapter extends BaseQuickAdapter<PayWay, BaseViewHolder> {

    public PayWayAdapter(int layoutResId, List<PayWay> data) {
        super(layoutResId, data);
    }

    public void setSelectedPosition(int position) {
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PayWay item) {
    }
}
