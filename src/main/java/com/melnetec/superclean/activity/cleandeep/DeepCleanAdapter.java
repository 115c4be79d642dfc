// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.cleandeep;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.melnetec.superclean.bean.BigFileBean;
import com.melnetec.superclean.bean.home.BN_RublishTitle;

import java.util.List;

public class DeepCleanAdapter extends BaseExpandableListAdapter {

    public interface OnSelectItemListener {
        void onSelect(long size, boolean isSelect);
    }

    public DeepCleanAdapter(Context context, List<BN_RublishTitle> titles, List<List<BigFileBean>> children) {
    }

    public void setTitles(List<BN_RublishTitle> titles) {
    }

    public void setChildren(List<List<BigFileBean>> children) {
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
    }

    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
