/*
 * A plain FrameLayout. pause only clears a running view animation, and destroy empties the view
 * and then takes it out of its parent when that parent is a ViewGroup.
 */
package com.melnetec.superclean.customview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Splash ad view of the launch screen; pause and destroy follow the activity. */
public class SplashAd extends FrameLayout {
    public SplashAd(Context context) {
        super(context);
    }

    public void pause() {
        clearAnimation();
    }

    public void destroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
