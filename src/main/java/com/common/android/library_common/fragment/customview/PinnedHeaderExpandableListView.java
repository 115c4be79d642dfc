/*
 * Adds a listener hook to ExpandableListView: after each layout that changed the view's bounds,
 * the listener gets the new edges. getPinnedHeader and updatePinnedHeader are declared for
 * implementers, but this class never calls them.
 */
package com.common.android.library_common.fragment.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * The library's ExpandableListView with a pinned-header listener. The app's lists pin no header
 * (getPinnedHeader() is null), so the listener only hears of layouts.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    /**
     * Implemented by the list's owner; l, t, r and b are the view's edges relative to its parent,
     * as passed to onLayout.
     */
    public interface OnHeaderUpdateListener {
        ViewGroup getPinnedHeader();

        void updatePinnedHeader(ViewGroup headerView, int firstVisibleGroupPos);

        void onLayoutChanged(int l, int t, int r, int b);
    }

    /**
     * May be null; there is at most one listener, and a new set replaces the old one.
     */
    private OnHeaderUpdateListener headerUpdateListener;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
    }

    /** isHeaderGroupClickable applies to a pinned header, which is never drawn here. */
    public void setOnGroupClickListener(OnGroupClickListener listener, boolean isHeaderGroupClickable) {
        // Delegates to the one-argument setter and ignores the flag.
        setOnGroupClickListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super runs first, so the children are placed before the listener reacts.
        super.onLayout(changed, l, t, r, b);
        // changed is false when the bounds stayed the same, so a relayout in place notifies
        // nobody.
        if (changed && headerUpdateListener != null) {
            headerUpdateListener.onLayoutChanged(l, t, r, b);
        }
    }
}
