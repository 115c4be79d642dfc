/*
 * Adapts BN_AppInfo rows to CheckGroupAdapter by mapping its name, size, icon and selection hooks
 * onto the item's getters and setters, so the parent's group and check logic works on app entries.
 * Titles and groups come in through the constructor, and the group list can later be swapped or
 * read back.
 */
package com.melnetec.superclean.activity.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.melnetec.superclean.bean.eventtypes.ET_Clean;
import com.melnetec.superclean.bean.home.BN_AppInfo;
import com.melnetec.superclean.bean.home.BN_RublishTitle;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** The junk list: BN_AppInfo rows; each selection change posts ET_Clean(TASKID_REFRESH_SELECT_SIZE). */
public class RubbishExpandableAdapter extends CheckGroupAdapter<BN_AppInfo> {

    public RubbishExpandableAdapter(Context context, List<BN_RublishTitle> titles, List<List<BN_AppInfo>> groups) {
        super(context, titles, groups);
    }

    public void setGroups(List<List<BN_AppInfo>> groups) {
        // Only replaces the reference held in the parent's field; no redraw is requested here, so
        // the caller has to refresh the list view itself.
        this.groups = groups;
    }

    public List<List<BN_AppInfo>> getGroups() {
        return groups;
    }

    @Override
    protected String nameOf(BN_AppInfo item) {
        return item.getAppName();
    }

    @Override
    protected long sizeOf(BN_AppInfo item) {
        // A row's size is the APK size of the entry.
        return item.getApkSize();
    }

    @Override
    protected boolean isSelected(BN_AppInfo item) {
        return item.isSelected();
    }

    @Override
    protected Drawable iconOf(BN_AppInfo item) {
        return item.getIcon();
    }

    @Override
    protected void select(BN_AppInfo item, boolean selected) {
        item.setSelected(selected);
    }

    @Override
    protected void onSelectionChanged() {
        // Posted on the default EventBus after each selection change, so subscribers can refresh
        // the selected size.
        EventBus.getDefault().post(new ET_Clean(ET_Clean.TASKID_REFRESH_SELECT_SIZE));
    }
}
