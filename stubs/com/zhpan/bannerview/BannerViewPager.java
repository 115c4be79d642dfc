// Stand-in for BannerViewPager 3.x (com.zhpan.bannerview.BannerViewPager): a ViewPager2 showing the
// adapter's pages, with auto play every 3 s, loop, a "page/total" indicator and the scroll duration.
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private static final int INTERVAL_MS = 3000;
    private final ViewPager2 pager;
    private final TextView indicator;
    private BaseBannerAdapter<T> adapter;
    private boolean autoPlay;
    private boolean canLoop;
    private int scrollDuration = 500;
    /**
     * Touch never pauses this loop, unlike BannerViewPager, which stops auto play on touch down
     * and resumes on release.
     */
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
            postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // BannerViewPager's default indicator is drawn dots; this stub shows a text counter
        // instead.
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    public void create(List<T> data) {
        adapter.setData(data, canLoop);
        pager.setAdapter(adapter);
        int count = adapter.getItemCount();
        // in loop mode start mid-way on page 0, so there are pages to either side
        int start = count > data.size() ? count / 2 - (count / 2) % data.size() : 0;
        pager.setCurrentItem(start, false);
        showIndicator(start);
        restartAutoPlay();
    }

    private void showIndicator(int position) {
        int size = adapter.getListSize();
        indicator.setText(size == 0 ? "" : (position % size + 1) + "/" + size);
    }

    private void restartAutoPlay() {
        removeCallbacks(autoScroll);
        if (autoPlay && adapter != null && adapter.getListSize() > 1 && isAttachedToWindow()) {
            postDelayed(autoScroll, INTERVAL_MS);
        }
    }

    private void scrollToNext() {
        int target = pager.getCurrentItem() + 1;
        if (target >= adapter.getItemCount()) {
            pager.setCurrentItem(0, false);
            return;
        }
        int width = pager.getWidth();
        if (width == 0 || !pager.beginFakeDrag()) {
            pager.setCurrentItem(target, true);
            return;
        }
        // drag one page width over scrollDuration ms
        ValueAnimator drag = ValueAnimator.ofInt(0, width);
        drag.setDuration(scrollDuration);
        int[] dragged = {0};
        drag.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            pager.fakeDragBy(dragged[0] - value);
            dragged[0] = value;
        });
        drag.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pager.endFakeDrag();
            }
        });
        drag.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
