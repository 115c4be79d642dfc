package com.common.android.library_common.fragment.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps a header for the group at the top pinned over the list. The
 * next group's row pushes the pinned header up as it arrives. Tapping the pinned header toggles
 * its group when the header is clickable.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /** The view drawn as pinned header, or null for none. */
        ViewGroup getPinnedHeader();

        /** Fills headerView for the group now at the top. */
        void updatePinnedHeader(ViewGroup headerView, int firstVisibleGroupPos);

        /** The list was laid out at these bounds. */
        void onLayoutChanged(int l, int t, int r, int b);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private OnGroupClickListener groupClickListener;
    private boolean headerGroupClickable = true;
    private ViewGroup header;
    private int headerWidth;
    private int headerHeight;
    private int headerGroup = -1;
    private boolean touchOnHeader;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        header = listener == null ? null : listener.getPinnedHeader();
        if (header != null && header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        refreshHeader();
    }

    /** isHeaderGroupClickable: whether a tap on the pinned header toggles its group. */
    public void setOnGroupClickListener(OnGroupClickListener listener, boolean isHeaderGroupClickable) {
        groupClickListener = listener;
        headerGroupClickable = isHeaderGroupClickable;
        super.setOnGroupClickListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
            headerWidth = header.getMeasuredWidth();
            headerHeight = header.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshHeader();
        if (changed && headerUpdateListener != null) {
            headerUpdateListener.onLayoutChanged(l, t, r, b);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerGroup >= 0) {
            drawChild(canvas, header, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (header != null && headerGroup >= 0 && headerGroupClickable) {
            boolean inHeader = ev.getY() < header.getBottom();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchOnHeader = inHeader;
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchOnHeader && inHeader) {
                        touchOnHeader = false;
                        clickHeaderGroup();
                        return true;
                    }
                    touchOnHeader = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchOnHeader = false;
                    break;
                default:
                    break;
            }
            if (touchOnHeader) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void clickHeaderGroup() {
        int group = headerGroup;
        long id = getExpandableListAdapter().getGroupId(group);
        if (groupClickListener != null && groupClickListener.onGroupClick(this, header, group, id)) {
            return;
        }
        if (isGroupExpanded(group)) {
            collapseGroup(group);
        } else {
            expandGroup(group);
        }
        setSelectedGroup(group);
    }

    /** Places the header for the group at the top, pushed up by the next group's row. */
    private void refreshHeader() {
        if (header == null || getExpandableListAdapter() == null) {
            headerGroup = -1;
            return;
        }
        int first = getFirstVisiblePosition();
        long packed = getExpandableListPosition(first);
        // a list header view (addHeaderView) at the top has no group
        headerGroup = packed == PACKED_POSITION_VALUE_NULL ? -1 : getPackedPositionGroup(packed);
        if (headerGroup < 0) {
            return;
        }
        int nextGroup = getPackedPositionGroup(getExpandableListPosition(first + 1));
        int top = 0;
        View next = getChildAt(1);
        if (nextGroup == headerGroup + 1 && next != null && next.getTop() < headerHeight) {
            top = next.getTop() - headerHeight;
        }
        header.layout(0, top, headerWidth, top + headerHeight);
        if (headerUpdateListener != null) {
            headerUpdateListener.updatePinnedHeader(header, headerGroup);
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            refreshHeader();
        }
    }
}
