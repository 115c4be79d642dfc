/*
 * Draws a speed gauge: onDraw paints a fixed 270-degree track, a coloured arc and a needle whose
 * angle comes from the animated value, plus a "+N%" label. startSpeedAnimation stores the range
 * and gain, then runs a ValueAnimator. Its update callback writes value and fraction, redraws, and
 * passes the fraction to the listener. A new call cancels the running animator, and detaching from
 * the window cancels it too.
 */
package com.melnetec.superclean.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.melnetec.superclean.R;

/** Speed dial: a 270° scale with a pointer that sweeps while the network is sped up, and the gain in the middle. */
public class NetSpeedDialPlateView extends View {
    public interface OnProgressListener {
        /** @param percent 0..1; 1 means finished */
        void onProgress(float percent);
    }

    /**
     * Canvas angles run clockwise from 3 o'clock, so starting at 135 with a 270 sweep ends at 45
     * degrees and leaves the gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;
    private static final int DURATION_MS = 3000;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * to defaults to 100 and the others to 0, so before any animation the arc and needle sit at
     * the start and the label reads "+0%".
     */
    private float from, to = 100f, value, upSpeed, fraction;
    private ValueAnimator animator;

    public NetSpeedDialPlateView(Context context) {
        this(context, null);
    }

    public NetSpeedDialPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(10 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.view_gauge_track));
        // Copies the stroke style, width, round cap and anti-aliasing from the track, so the arc
        // and needle differ from it only in colour.
        arcPaint.set(trackPaint);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.view_gauge_good));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setColor(ContextCompat.getColor(context, R.color.color_01));
    }

    /**
     * Moves the pointer from {@code from} to {@code to} on the dial, showing the gain rising to
     * {@code upSpeed} percent, and reports the fraction done.
     */
    public void startSpeedAnimation(float from, float to, float upSpeed, OnProgressListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        this.from = from;
        this.to = to;
        this.upSpeed = upSpeed;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(a -> {
            fraction = a.getAnimatedFraction();
            value = (float) a.getAnimatedValue();
            invalidate();
            if (listener != null) {
                listener.onProgress(fraction);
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
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2f - inset;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, START_ANGLE, SWEEP, false, trackPaint);
        float range = to - from;
        // swept maps value linearly onto 0..270; for from 0, to 100 and value 40 it is 108
        // degrees. When from equals to, no arc is drawn instead of dividing by zero.
        float swept = range == 0 ? 0 : SWEEP * (value - from) / range;
        canvas.drawArc(oval, START_ANGLE, swept, false, arcPaint);
        double angle = Math.toRadians(START_ANGLE + swept);
        // The needle stops two stroke widths short of the arc radius and points at the current end
        // of the arc.
        float needle = r - inset * 2;
        canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)), cy + (float) (needle * Math.sin(angle)), arcPaint);
        textPaint.setTextSize(size / 7f);
        // The label follows the animation fraction, not the value: upSpeed 30 at fraction 0.5
        // shows "+15%".
        canvas.drawText("+" + (int) (upSpeed * fraction) + "%", cx, cy + r / 2f, textPaint);
    }
}
