/*
 * Subclasses supply each row item's name, size, icon and tick and perform the ticking itself,
 * while this class keeps every header's tick in line with its rows. Each tap goes through select,
 * then changed, which recomputes the header ticks, redraws and calls onSelectionChanged. Headers
 * and rows are bound by one helper from the same item_junk_row layout.
 */
package com.melnetec.superclean.activity.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.library_common.util_common.DensityUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.bean.home.BN_RublishTitle;
import com.melnetec.superclean.utils.VipUtil;

import java.util.List;

/**
 * Groups headed by a BN_RublishTitle with rows that each have a check box; a group's box ticks or
 * clears all its rows. Shared by the junk and deep-clean lists.
 */
public abstract class CheckGroupAdapter<T> extends BaseExpandableListAdapter {
    protected final Context context;
    protected List<BN_RublishTitle> titles;
    /**
     * Row lists by group, parallel to titles, which subclasses may replace.
     */
    protected List<List<T>> groups;

    protected CheckGroupAdapter(Context context, List<BN_RublishTitle> titles, List<List<T>> groups) {
        this.context = context;
        this.titles = titles;
        this.groups = groups;
    }

    protected abstract String nameOf(T item);

    protected abstract long sizeOf(T item);

    protected abstract boolean isSelected(T item);

    /** Null shows the group's icon. */
    protected abstract Drawable iconOf(T item);

    /** Called only when the item's state changes. */
    protected abstract void select(T item, boolean selected);

    /** After a tap changed the selection. */
    protected abstract void onSelectionChanged();

    /**
     * Swaps the headers without a redraw. The redraw comes from updateSelectState, which also
     * resets the header ticks.
     */
    public void setTitles(List<BN_RublishTitle> titles) {
        this.titles = titles;
    }

    /** A group with rows is ticked when all its rows are. */
    public void updateSelectState() {
        for (int i = 0; i < getGroupCount(); i++) {
            // Empty groups keep whatever tick they had, so a header tapped on an empty group stays
            // flipped.
            if (!groups.get(i).isEmpty()) {
                boolean all = true;
                for (T item : groups.get(i)) {
                    // One unticked row clears the header: rows ticked true, false, true give
                    // false.
                    all &= isSelected(item);
                }
                titles.get(i).setSelect(all);
            }
        }
        notifyDataSetChanged();
    }

    private void changed() {
        // Header ticks are recomputed before onSelectionChanged, so the hook sees current titles.
        updateSelectState();
        onSelectionChanged();
    }

    @Override
    public int getGroupCount() {
        // Taking the smaller size keeps headers and row lists paired when one list is longer.
        return Math.min(titles.size(), groups.size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private View row(View convertView, ViewGroup parent, int icon, Drawable drawable, String name, long size, boolean checked) {
        // Recycled views keep their old listeners, so both view methods set a fresh click listener
        // on every bind to act on the current position.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_junk_row, parent, false);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        if (drawable != null) {
            ivIcon.setImageDrawable(drawable);
        } else {
            ivIcon.setImageResource(icon);
        }
        ((TextView) view.findViewById(R.id.tv_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_size)).setText(VipUtil.formatSize(context, size));
        ((CheckBox) view.findViewById(R.id.cb_select)).setChecked(checked);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BN_RublishTitle title = titles.get(groupPosition);
        View view = row(convertView, parent, title.getTitleImageId(), null, title.getTitle(), title.getTotalSize(), title.isSelect());
        // Flips the header, then calls select only for rows whose state differs, so a subclass
        // sees one call per row that actually changes.
        view.findViewById(R.id.cb_select).setOnClickListener(v -> {
            boolean selected = !title.isSelect();
            title.setSelect(selected);
            for (T item : groups.get(groupPosition)) {
                if (isSelected(item) != selected) {
                    select(item, selected);
                }
            }
            changed();
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        T item = groups.get(groupPosition).get(childPosition);
        View view = row(convertView, parent, titles.get(groupPosition).getTitleImageId(), iconOf(item), nameOf(item), sizeOf(item), isSelected(item));
        // Indents rows 40 dp under their header and sets top and bottom padding to zero.
        view.setPadding((int) DensityUtil.dp2px(context, 40), 0, view.getPaddingRight(), 0);
        view.findViewById(R.id.cb_select).setOnClickListener(v -> {
            // Toggles from the item's own state rather than the check box, so the item stays the
            // source of truth.
            select(item, !isSelected(item));
            changed();
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
