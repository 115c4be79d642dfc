/*
 * Full-view vertical gradient whose top colour is the animated field. On each frame,
 * startColorAnimation stores the interpolated colour, redraws and passes it to the listener, so
 * callers can tint other views in step. The bottom is the same colour blended 35% toward white.
 */
package com.melnetec.superclean.customview;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.melnetec.superclean.R;

/** Background gradient whose colour runs from the alarm colour to the good colour, reporting each colour. */
public class GradienteView extends View {
    public interface OnColorChangeListener {
        void onColorChange(int color);
    }

    private final Paint paint = new Paint();
    private int color;
    private ValueAnimator animator;

    public GradienteView(Context context) {
        this(context, null);
    }

    public GradienteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at the alarm colour, matching the animation's default first stop before any run.
        color = ContextCompat.getColor(context, R.color.view_gauge_serious);
    }

    /**
     * Animates start → middle → end colour over {@code duration} ms. A colour of 0 takes the
     * default (red, orange, green).
     */
    public void startColorAnimation(int duration, int startColor, int middleColor, int endColor, OnColorChangeListener listener) {
        // Cancelling the previous run stops it from writing the colour and calling its listener
        // alongside the new one.
        if (animator != null) {
            animator.cancel();
        }
        Context c = getContext();
        // ArgbEvaluator interpolates channel by channel through the three stops, reaching the
        // middle one halfway through the duration.
        animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                startColor != 0 ? startColor : ContextCompat.getColor(c, R.color.view_gauge_serious),
                middleColor != 0 ? middleColor : ContextCompat.getColor(c, R.color.view_gradient_middle),
                endColor != 0 ? endColor : ContextCompat.getColor(c, R.color.view_gauge_good));
        // Negative durations are clamped to 0, which makes the run finish at once on the end
        // colour.
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(a -> {
            color = (int) a.getAnimatedValue();
            invalidate();
            if (listener != null) {
                listener.onColorChange(color);
            }
        });
        animator.start();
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
        // The shader is rebuilt on every draw because the colour and the height may both have
        // changed.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), color,
                ColorUtils.blendARGB(color, Color.WHITE, 0.35f), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
