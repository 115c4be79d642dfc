/*
 * Starts repeating property animations on a view and returns them so they can be stopped. The
 * scale pulse runs until its caller cancels it; the rotation cancels itself when the view leaves
 * the window.
 */
package com.melnetec.superclean.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ViewAnimUtil {

    /** Endless scale pulse; the caller cancels it. */
    public static ObjectAnimator startScaleAnim(View view) {
        // Both axes go 1 to 1.08 to 1, so each one-second cycle ends at normal size and repeats
        // without a jump.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f));
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
        return animator;
    }

    /** Endless rotation of a scan icon, cancelled when the view leaves the window. */
    public static ObjectAnimator startAnim(View view) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // Linear timing keeps the speed even, so the turn from 360 back to 0 shows no pause.
        animator.setInterpolator(new LinearInterpolator());
        // The listener is added before start; a view that is not attached yet still cancels on its
        // first detach.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
                // Removing itself means the view no longer holds the listener, or the animator it
                // captures, after the cancel.
                v.removeOnAttachStateChangeListener(this);
            }
        });
        animator.start();
        return animator;
    }
}
