/*
 * Renders each AudioFileBean as a row with its name, formatted date, formatted size and a check
 * box, on top of BaseRecyAdapter. Ticking a box writes the flag straight into the bean, so the
 * activity, which holds the same list, sees the selection. The new state is then reported to one
 * optional listener.
 */
package com.melnetec.superclean.activity.wechat.voice;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseRecyAdapter;
import com.melnetec.superclean.base.BaseViewHolder;
import com.melnetec.superclean.bean.AudioFileBean;
import com.melnetec.superclean.utils.DateUtil;
import com.melnetec.superclean.utils.VipUtil;

import java.io.File;
import java.util.List;

public class WeChatVoiceAdapter extends BaseRecyAdapter<AudioFileBean> {

    private Context context;
    private List<AudioFileBean> files;
    private CheckBoxChangeListener checkBoxListener;

    public WeChatVoiceAdapter(Context mContext, List<AudioFileBean> list) {
        super(mContext, list);
        context = mContext;
        // Keeps the caller's list reference in the field, so changes the activity makes show after
        // a notify.
        files = list;
    }

    @Override
    protected int getItemLayout(ViewGroup parent, int viewType) {
        return R.layout.item_wechat_voice_clean_list;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final AudioFileBean bean, int position) {
        holder.setText(R.id.tv_name, bean.getName());
        final File file = new File(bean.getPath());
        holder.setText(R.id.tv_date, DateUtil.format(bean.getCreateTime(), DateUtil.DATE_PATTERN));
        holder.setText(R.id.tv_size, VipUtil.formatSize(context, bean.getSize()));
        // Set from the bean on every bind because holders are reused across rows.
        holder.setChecked(R.id.check_box, bean.isCheck());
        CheckBox checkBox = holder.getView(R.id.check_box);
        // Each bind replaces the holder's previous listener, so a recycled box writes to the bean
        // of the row it now shows.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                bean.setCheck(b);
                if (checkBoxListener != null) {
                    checkBoxListener.onCheckChanged(b);
                }
            }
        });
    }

    public void setOnCheckBoxChangeListener(CheckBoxChangeListener onCheckBoxChangeListener) {
        checkBoxListener = onCheckBoxChangeListener;
    }

    /**
     * Returns the list reference the adapter was built with.
     */
    public List<AudioFileBean> getFiles() {
        return files;
    }

    public interface CheckBoxChangeListener {
        void onCheckChanged(boolean isCheck);
    }
}
