/*
 * Checks the float, integer and colour keyframe animations: their values at a given progress,
 * clamping past the end, gamma blending of colours, callbacks that return a fixed value, the order
 * of the progress values a callback receives, and keyframes with a null end.
 */
package com.airbnb.lottie.animation.keyframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.animation.Interpolator;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.Collections;

import org.junit.Test;

public class KeyframeValuesTest {
    /**
     * Identity interpolator, so the interpolated progress equals the linear progress.
     */
    private static final Interpolator LINEAR = t -> t;

    /**
     * Builds a keyframe spanning frames 0 to 1 with no composition.
     */
    private static <T> Keyframe<T> frame(T start, T end) {
        return new Keyframe<>(null, start, end, LINEAR, 0f, 1f);
    }

    @Test
    public void valuesFollowProgressAndCallback() {
        c_2 floats = new c_2(Collections.singletonList(frame(0f, 10f)));
        floats.setProgress(0.25f);
        // Expected value: 0 + (10 − 0) × 0.25 = 2.5.
        assertEquals(2.5f, floats.getFloatValue(), 0.001f);

        e_2 ints = new e_2(Collections.singletonList(frame(0, 100)));
        ints.setProgress(0.5f);
        // Halfway between 0 and 100.
        assertEquals(50, ints.getIntValue());
        // integers are not clamped, colours are
        assertEquals(150, ints.getIntValue(frame(0, 100), 1.5f));
        b_2 colors = new b_2(Collections.singletonList(frame(0xFF000000, 0xFFFFFFFF)));
        // At progress 1.5 the expected colour is the end colour, not a value beyond it.
        assertEquals(0xFFFFFFFF, colors.getIntValue(frame(0xFF000000, 0xFFFFFFFF), 1.5f));
        colors.setProgress(0.5f);
        int mid = colors.getIntValue();
        // Both end colours are fully opaque, so the blended alpha stays at 0xFF.
        assertEquals(0xFF, mid >>> 24);
        // gamma evaluation: the mid colour is lighter than the linear mid grey
        assertEquals(true, (mid & 0xFF) > 0x80);

        // A callback built with a fixed value replaces the keyframe value, so the result is 42 at
        // any progress.
        ints.setValueCallback(new LottieValueCallback<>(42));
        assertEquals(42, ints.getIntValue());
    }

    /** Records the progress values in the callback's fifth, sixth and seventh places. */
    private static final class Recorder<T> extends LottieValueCallback<T> {
        float fifth, sixth, seventh;

        @Override
        public T getValue(LottieFrameInfo<T> info) {
            fifth = info.getLinearKeyframeProgress();
            sixth = info.getInterpolatedKeyframeProgress();
            seventh = info.getOverallProgress();
            return null;
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void callbackTakesTheInterpolatedProgressFifthAndTheLinearSixth() {
        // At 0.5, t * t gives 0.25, which tells the interpolated progress apart from the linear
        // 0.5.
        Interpolator square = t -> t * t;
        KeyframeAnimation[] animations = {
                new c_2(Collections.singletonList(new Keyframe<>(null, 0f, 10f, square, 0f, 1f))),
                new e_2(Collections.singletonList(new Keyframe<>(null, 0, 10, square, 0f, 1f))),
                new b_2(Collections.singletonList(new Keyframe<>(null, 0, 10, square, 0f, 1f)))};
        for (KeyframeAnimation animation : animations) {
            Recorder recorder = new Recorder();
            animation.setValueCallback(recorder);
            animation.setProgress(0.5f);
            // getValue runs the callback, and the callback fills the recorder.
            animation.getValue();
            // The fifth place, read through getLinearKeyframeProgress, is expected to hold the
            // interpolated 0.25. The sixth place is expected to hold the linear 0.5, and the
            // overall progress is 0.5.
            assertEquals(0.25f, recorder.fifth, 0.001f);
            assertEquals(0.5f, recorder.sixth, 0.001f);
            assertEquals(0.5f, recorder.seventh, 0.001f);
        }
    }

    @Test
    public void missingEndValueThrows() {
        c_2 floats = new c_2(Collections.singletonList(frame(0f, 1f)));
        // A float keyframe with a null end, and below it an integer keyframe with a null start,
        // are both expected to throw IllegalStateException instead of returning a value.
        assertThrows(IllegalStateException.class, () -> floats.getFloatValue(frame(1f, null), 0.5f));
        e_2 ints = new e_2(Collections.singletonList(frame(0, 1)));
        assertThrows(IllegalStateException.class, () -> ints.getIntValue(frame(null, 1), 0.5f));
    }
}
