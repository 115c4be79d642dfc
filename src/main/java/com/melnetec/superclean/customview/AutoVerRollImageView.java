/*
 * setApps turns each package into an icon and drives one linear ValueAnimator from 0 to the icon
 * count. That value is both the scroll position that onDraw reads and the source of the count sent
 * to the listener. onDraw slides the current icon up while the next one rises from below.
 * Detaching the view or calling setApps again cancels the run.
 */
package com.melnetec.superclean.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Rolls the given apps' icons upwards one after another (ROLL_MS each) and reports how many have
 * rolled by; the last report equals the number of apps (0 for an empty list).
 */
public class AutoVerRollImageView extends View {
    public interface OnAppCountChangeListener {
        void onAppCountChange(int count);
    }

    private static final int ROLL_MS = 250;
    private final List<Drawable> icons = new ArrayList<>();
    private OnAppCountChangeListener listener;
    private ValueAnimator animator;
    private float position;
    /**
     * Last count sent to the listener. It starts at -1, so the first frame's count of 0 passes the
     * comparison.
     */
    private int reported;

    public AutoVerRollImageView(Context context) {
        this(context, null);
    }

    public AutoVerRollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAppCountChange(OnAppCountChangeListener listener) {
        this.listener = listener;
    }

    /** Loads the icons and starts rolling on the next frame, so a listener set right after is called. */
    public void setApps(List<PackageInfo> apps, PackageManager pm) {
        if (animator != null) {
            animator.cancel();
        }
        icons.clear();
        for (PackageInfo app : apps) {
            // Apps without applicationInfo get the platform's default activity icon, so the list
            // keeps one icon per app.
            icons.add(app.applicationInfo != null ? app.applicationInfo.loadIcon(pm) : pm.getDefaultActivityIcon());
        }
        position = 0;
        reported = -1;
        // Worked example: 8 apps run from 0 to 8 over 2000 ms. At the value 3.4, three apps have
        // rolled by and icon 3 is 40% scrolled out.
        animator = ValueAnimator.ofFloat(0f, icons.size());
        animator.setDuration((long) icons.size() * ROLL_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            position = (float) a.getAnimatedValue();
            invalidate();
            // Truncation raises the count only as each icon finishes. The comparison sends each
            // count once, even when several frames share it.
            int count = (int) position;
            if (count > reported) {
                reported = count;
                if (listener != null) {
                    listener.onAppCountChange(count);
                }
            }
        });
        // The animator is captured so the posted start can tell whether a later setApps replaced
        // it before the frame ran; a replaced one is never started.
        ValueAnimator started = animator;
        post(() -> {
            if (animator == started) {
                started.start();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int index = (int) position;
        // The fractional part times the height is how far the current icon has moved up; the next
        // icon sits exactly one height below it.
        float shift = (position - index) * getHeight();
        drawIcon(canvas, index, -shift);
        drawIcon(canvas, index + 1, getHeight() - shift);
    }

    private void drawIcon(Canvas canvas, int index, float top) {
        // Indexes past the end are skipped. This covers the slot after the last icon and the final
        // position, which equals the icon count and leaves the view empty.
        if (index >= icons.size()) {
            return;
        }
        int size = Math.min(getWidth(), getHeight());
        int left = (getWidth() - size) / 2;
        int y = Math.round(top) + (getHeight() - size) / 2;
        Drawable icon = icons.get(index);
        icon.setBounds(left, y, left + size, y + size);
        icon.draw(canvas);
    }
}
