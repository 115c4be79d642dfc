/*
 * Binds each PayWay to a chip showing its name and selects the chip whose layout position equals
 * selectedPosition. setSelectedPosition stores a new index and redraws all chips.
 */
package com.melnetec.superclean.activity.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melnetec.superclean.R;

import java.util.List;

import model.PayWay;

/** Pay-way chips of the VIP page; the first is selected at the start, as the page assumes. */
public class PayWayAdapter extends BaseQuickAdapter<PayWay, BaseViewHolder> {
    /**
     * Starts at Java's default of 0, which is why the first pay way shows as chosen before any
     * tap.
     */
    private int selectedPosition;

    public PayWayAdapter(int layoutResId, List<PayWay> data) {
        super(layoutResId, data);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PayWay item) {
        holder.setText(R.id.payWayItemNameTv, item.name);
        holder.getView(R.id.payWayItemRoot).setSelected(holder.getLayoutPosition() == selectedPosition);
    }
}
