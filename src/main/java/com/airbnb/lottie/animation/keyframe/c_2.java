package com.airbnb.lottie.animation.keyframe;

import java.util.List;

/**
 * Implementation of {@link f_2} with just a start and end value.
 */
public class c_2 extends com.airbnb.lottie.animation.keyframe.f_2<Float> {
  public c_2(List<com.airbnb.lottie.value.a_2<Float>> keyframes) {
    super(keyframes);
  }

  public float o() {
    return p(b(), d());
  }

  /**
   * A null start or end value throws before e is consulted. A null from e falls back to g_2.k,
   * which reads keyframe.f() and keyframe.c(), not the fields checked above.
   */
  float p(com.airbnb.lottie.value.a_2<Float> keyframe, float keyframeProgress) {
    if (keyframe.b == null || keyframe.c == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    if (e != null) {
      Float value = e .b(keyframe.e, keyframe.f,
          keyframe.b, keyframe.c, keyframeProgress, e(), f());
      if (value != null) {
        return value;
      }
    }

    return com.airbnb.lottie.utils.g_2.k(keyframe.f(), keyframe.c(), keyframeProgress);
  }

  @Override Float i(com.airbnb.lottie.value.a_2<Float> keyframe, float keyframeProgress) {
    return p(keyframe, keyframeProgress);
  }
}
