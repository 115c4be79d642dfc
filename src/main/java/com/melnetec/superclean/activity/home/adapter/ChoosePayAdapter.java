/*
 * Binds each ProductEntity to a card showing its name and a ¥-prefixed price. Exactly one card is
 * marked selected, found by comparing the row's layout position with selectedPosition. The page
 * calls setSelectedPosition on a tap, which redraws every row.
 */
package com.melnetec.superclean.activity.home.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melnetec.superclean.R;
import com.melnetec.superclean.utils.MoneyUtils;

import java.util.List;

import model.ProductEntity;

/** Product cards of the VIP page; the selected card is drawn selected (first one at the start). */
public class ChoosePayAdapter extends BaseQuickAdapter<ProductEntity, BaseViewHolder> {
    /**
     * Index of the chosen card. Java's default of 0 makes the first product selected until the
     * page changes it.
     */
    private int selectedPosition;

    public ChoosePayAdapter(int layoutResId, List<ProductEntity> data) {
        super(layoutResId, data);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProductEntity item) {
        holder.setText(R.id.choosePayItemNameTv, item.productName)
                .setText(R.id.choosePayItemPriceTv, "¥" + MoneyUtils.format(item.sellPrice, 2));
        // Sets the root's selected state, which state-based drawables in the card layout can react
        // to.
        holder.getView(R.id.choosePayItemRoot).setSelected(holder.getLayoutPosition() == selectedPosition);
    }
}
