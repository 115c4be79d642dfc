/*
 * Wraps ViewPager so that the public canSliding flag gates touch handling. When the flag is false,
 * neither interception nor touch events reach ViewPager, so the pager ignores swipes.
 */
package com.melnetec.superclean.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** ViewPager whose swiping can be turned off; pages still change through setCurrentItem. */
public class SlidingViewPager extends ViewPager {
    /**
     * The flag is read on every touch event, so a change takes effect on the next event.
     */
    public boolean canSliding = true;

    public SlidingViewPager(Context context) {
        super(context);
    }

    public SlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSliding && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSliding && super.onTouchEvent(ev);
    }
}
