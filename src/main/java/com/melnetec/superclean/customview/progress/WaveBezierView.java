/*
 * Paints two filled wave shapes that share one Path. The back wave is offset by half a wavelength
 * from the front one. A repeating animator moves phase from 0 to 1 every 1.5 s, which slides both
 * waves to the right. setProgress sets the water level, startWave and stopWave control the
 * animator, and detaching from the window stops it.
 */
package com.melnetec.superclean.customview.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.melnetec.superclean.R;

/** Water rising with the scan progress; its surface is two moving Bezier waves. */
public class WaveBezierView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;
    private float phase;
    private ValueAnimator waveAnimator;

    public WaveBezierView(Context context) {
        this(context, null);
    }

    public WaveBezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(ContextCompat.getColor(context, R.color.view_wave_back));
        frontPaint.setColor(ContextCompat.getColor(context, R.color.view_wave_front));
    }

    /** @param progress 0..1, the water level */
    public void setProgress(float progress) {
        // Values outside 0..1 are clamped, so 1.3 becomes 1 and fills the view.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void startWave() {
        stopWave();
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(1500);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        waveAnimator.start();
    }

    public void stopWave() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The level is measured from the top: progress 0.25 in a 200 px view puts the surface at y
        // 150.
        float level = h * (1f - progress);
        // A full view gets a flat surface; otherwise the crest height is one twenty-fifth of the
        // view height, 8 px for 200 px.
        float amplitude = progress >= 1f ? 0f : h / 25f;
        // The same Path is refilled for each wave, so the back wave must be drawn before the front
        // wave call resets it.
        canvas.drawPath(wavePath(path, w, h, level, amplitude, w, w * (phase + 0.5f)), backPaint);
        canvas.drawPath(wavePath(path, w, h, level, amplitude, w, w * phase), frontPaint);
    }

    /**
     * Fills {@code path} with the area under a wave whose surface is at {@code level}, shifted
     * right by {@code offset} and repeating every {@code waveLength} pixels.
     */
    public static Path wavePath(Path path, float w, float h, float level, float amplitude, float waveLength, float offset) {
        path.reset();
        // Starts one wavelength left of the shifted origin so that the first crest covers x 0; for
        // waveLength 400 and offset 100 it starts at -300.
        float x = offset % waveLength - waveLength;
        path.moveTo(x, level);
        float half = waveLength / 2f;
        // Each pass adds a crest, then a trough, and advances one full wavelength. The loop stops
        // at the first x at or past w, so the shape always spans the width.
        for (; x < w; x += waveLength) {
            path.quadTo(x + half / 2f, level - amplitude, x + half, level);
            path.quadTo(x + half * 1.5f, level + amplitude, x + waveLength, level);
        }
        path.lineTo(x, h);
        path.lineTo(offset % waveLength - waveLength, h);
        path.close();
        return path;
    }
}
