/*
 * Binds each AudioFileBean to a row showing an icon chosen from the path, the name, the formatted
 * date and size, and a check box. A tick is written into the bean before it is reported to the
 * single OnCheckBoxChangeListener, so a listener that reads the list sees the new state.
 */
package com.melnetec.superclean.activity.cleanaudio;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseRecyAdapter;
import com.melnetec.superclean.base.BaseViewHolder;
import com.melnetec.superclean.bean.AudioFileBean;
import com.melnetec.superclean.utils.DateUtil;
import com.melnetec.superclean.utils.FileTypeUtils;
import com.melnetec.superclean.utils.VipUtil;

import java.util.List;

public class AudioCleanListAdapter extends BaseRecyAdapter<AudioFileBean> {


    private Context context;
    /**
     * Holds the same list object that was passed in, so getItems returns the caller's own list.
     */
    private List<AudioFileBean> items;
    private OnCheckBoxChangeListener listener;

    public AudioCleanListAdapter(Context context, List<AudioFileBean> data) {
        super(context, data);
        this.context =  context;
        this.items = data;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, AudioFileBean audioFileBean, int position) {
        String path = audioFileBean.getPath();
        // Image paths get the picture icon and video paths the video icon; anything else gets the
        // music icon.
        holder.setImageResource(R.id.iv_icon, FileTypeUtils.isImage(path) ? R.drawable.icon_tool_picture
                : FileTypeUtils.isVideo(path) ? R.drawable.icon_deep_clean_file_video : R.drawable.icon_deep_clean_file_music);
        holder.setText(R.id.tv_name, audioFileBean.getName());
        holder.setText(R.id.tv_date, DateUtil.format(audioFileBean.getCreateTime(), DateUtil.DATE_PATTERN));
        holder.setText(R.id.tv_size, VipUtil.formatSize(context, audioFileBean.getSize()));
        holder.setChecked(R.id.check_box, audioFileBean.isCheck());

        CheckBox checkBox = holder.getView(R.id.check_box);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                audioFileBean.setCheck(isChecked);
                if (listener != null) {
                    listener.onChanged(isChecked);
                }
            }
        });
    }

    @Override
    protected int getItemLayout(ViewGroup parent, int viewType) {
        return R.layout.item_audio_clean_list;
    }
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener listener) {
        this.listener = listener;
    }

    public  interface OnCheckBoxChangeListener{
        void onChanged(boolean checked);
    }

    public List<AudioFileBean> getItems() {
        return items;
    }
}
