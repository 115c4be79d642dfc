/*
 * Draws a round gauge: a track circle, then a fill clipped to that circle and shaped by
 * WaveBezierView's path, then the rounded percentage centred on top. setPercent clamps the value,
 * then either sets it at once or animates from the current value over 800 ms, redrawing each
 * frame.
 */
package com.melnetec.superclean.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melnetec.superclean.R;
import com.melnetec.superclean.customview.progress.WaveBezierView;

/** Round usage gauge (RAM/ROM): filled up to the used fraction under a Bezier surface, with the percentage. */
public class BezierCurvePercentView extends View {
    /** At or above this fraction the gauge is drawn in the warning colour. */
    private static final float SERIOUS_PERCENT = 0.8f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private float percent;
    private ValueAnimator animator;

    public BezierCurvePercentView(Context context) {
        this(context, null);
    }

    public BezierCurvePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.view_gauge_track));
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_01));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** @param percent used fraction 0..1; {@code animate} fills up from the current value */
    public void setPercent(float percent, boolean animate) {
        // Clamping keeps the field in range: 1.3 becomes 1 and -0.2 becomes 0.
        float target = Math.max(0f, Math.min(1f, percent));
        // A running animation is cancelled first, so two animators never write percent at once;
        // the new one starts from wherever the old one stopped.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            this.percent = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(this.percent, target);
        animator.setDuration(800);
        animator.addUpdateListener(a -> {
            this.percent = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // end(), unlike cancel(), jumps to the target value, so the field holds the final
            // percent if the view is shown again.
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f;
        canvas.drawCircle(cx, cy, r, trackPaint);
        // The colour is chosen on each frame, so an animated fill switches to the warning colour
        // as it reaches 0.8.
        fillPaint.setColor(ContextCompat.getColor(getContext(),
                percent >= SERIOUS_PERCENT ? R.color.view_gauge_serious : R.color.view_gauge_good));
        canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(clip);
        // Moves the origin to the top-left of the gauge square, so the path is built in 0..size
        // coordinates.
        canvas.translate(cx - r, cy - r);
        // This passes size × (1 − percent) and size/30, or 0 when percent is exactly 0 or 1. For
        // 0.6 on a 200 px gauge these are 80 and about 6.7.
        canvas.drawPath(WaveBezierView.wavePath(wave, size, size, size * (1f - percent),
                percent > 0f && percent < 1f ? size / 30f : 0f, size, 0f), fillPaint);
        canvas.restore();
        textPaint.setTextSize(size / 5f);
        // The baseline is offset by half of ascent plus descent to centre the digits on cy.
        // Math.round shows 0.456 as 46%.
        canvas.drawText(Math.round(percent * 100) + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
