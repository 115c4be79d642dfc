/*
 * Fills CheckGroupAdapter with big files: the row shows the last part of the path and the byte
 * count, and the tick is stored on the bean. Totals are not kept here, because each tick change
 * goes out through OnSelectItemListener with the file's size for the listener to add or subtract.
 */
package com.melnetec.superclean.activity.cleandeep;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.melnetec.superclean.activity.home.adapter.CheckGroupAdapter;
import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.bean.home.BN_RublishTitle;

import java.io.File;
import java.util.List;

/** Big files by type; every file whose tick changes is reported once to the listener. */
public class DeepCleanAdapter extends CheckGroupAdapter<BigFileBean> {

    public interface OnSelectItemListener {
        /**
         * Receives the changed file's size and new state, for example (5242880, true) when a 5 MB
         * file is ticked and (5242880, false) when it is cleared.
         */
        void onSelect(long size, boolean isSelect);
    }

    private OnSelectItemListener listener;

    public DeepCleanAdapter(Context context, List<BN_RublishTitle> titles, List<List<BigFileBean>> children) {
        super(context, titles, children);
    }

    /**
     * Replaces the rows without a redraw, so the list updates on the next updateSelectState or
     * notify call.
     */
    public void setChildren(List<List<BigFileBean>> children) {
        this.groups = children;
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected String nameOf(BigFileBean item) {
        return new File(item.getFilePath()).getName();
    }

    @Override
    protected long sizeOf(BigFileBean item) {
        return item.getFileSize();
    }

    @Override
    protected boolean isSelected(BigFileBean item) {
        return item.isSelected();
    }

    @Override
    protected Drawable iconOf(BigFileBean item) {
        // Returning null makes every row show its group's icon.
        return null;
    }

    @Override
    protected void select(BigFileBean item, boolean selected) {
        item.setSelected(selected);
        if (listener != null) {
            listener.onSelect(item.getFileSize(), selected);
        }
    }

    @Override
    protected void onSelectionChanged() {
    }
}
