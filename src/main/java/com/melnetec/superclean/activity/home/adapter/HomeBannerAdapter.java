/*
 * Fills each banner page with a benefit string chosen by the page's position. The bound data
 * object is never read.
 */
package com.melnetec.superclean.activity.home.adapter;

import android.widget.TextView;

import com.melnetec.superclean.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/** VIP benefit pages of the VIP page banner; the page's place picks its benefit. */
public class HomeBannerAdapter extends BaseBannerAdapter<Object> {
    @Override
    protected void bindData(BaseViewHolder<Object> holder, Object data, int position, int pageSize) {
        String[] benefits = holder.itemView.getResources().getStringArray(R.array.pay_banner_benefits);
        ((TextView) holder.itemView).setText(benefits[position % benefits.length]);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_home_banner;
    }
}
