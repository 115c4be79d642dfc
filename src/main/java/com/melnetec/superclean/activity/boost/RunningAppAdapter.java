/*
 * Binds each running app to item_running_app with its icon, its name and its formatted memory
 * size. StopAppsActivity passes in the same list it stops apps from, so the rows follow the
 * stopping order.
 */
package com.melnetec.superclean.activity.boost;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseRecyAdapter;
import com.melnetec.superclean.base.BaseViewHolder;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.utils.VipUtil;

import java.util.List;

/** Running app rows: icon, name and the memory it holds. */
public class RunningAppAdapter extends BaseRecyAdapter<BN_AppInfo> {

    public RunningAppAdapter(Context context, List<BN_AppInfo> data) {
        super(context, data);
    }

    @Override
    protected int getItemLayout(ViewGroup parent, int viewType) {
        return R.layout.item_running_app;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, BN_AppInfo item, int position) {
        holder.<ImageView>getView(R.id.iv_icon).setImageDrawable(item.getIcon());
        holder.setText(R.id.tv_name, item.getAppName());
        // Shows the memory the scan attributed to the app, which is the same figure
        // PhoneBoostActivity sums.
        holder.setText(R.id.tv_size, VipUtil.formatSize(mContext, item.getMemorySize()));
    }
}
