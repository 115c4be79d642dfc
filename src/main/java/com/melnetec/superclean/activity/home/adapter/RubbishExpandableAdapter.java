// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.bean.home.BN_RublishTitle;

import java.util.ArrayList;
import java.util.List;

public class RubbishExpandableAdapter extends BaseExpandableListAdapter {

    public RubbishExpandableAdapter(Context context, List<BN_RublishTitle> titles, List<List<BN_AppInfo>> groups) {
    }

    public void setTitles(List<BN_RublishTitle> titles) {
    }

    public void setGroups(List<List<BN_AppInfo>> groups) {
    }

    public List<List<BN_AppInfo>> getGroups() {
        return new ArrayList<>();
    }

    public void updateSelectState() {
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
