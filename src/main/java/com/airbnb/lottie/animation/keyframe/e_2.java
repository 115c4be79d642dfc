package com.airbnb.lottie.animation.keyframe;

import java.util.List;

/**
 * Integer keyframe implementation.
 */
public class e_2 extends com.airbnb.lottie.animation.keyframe.f_2<Integer> {
  public e_2(List<com.airbnb.lottie.value.a_2<Integer>> keyframes) {
    super(keyframes);
  }

  public int o() {
    return p(b(), d());
  }

  /**
   * A null start or end value throws before e is consulted. A null from e falls back to g_2.l,
   * which reads keyframe.g() and keyframe.d(), not the fields checked above.
   */
  int p(com.airbnb.lottie.value.a_2<Integer> keyframe, float keyframeProgress) {
    if (keyframe.b == null || keyframe.c == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    if (e != null) {
      Integer value = e .b(keyframe.e,keyframe.f, keyframe.b,
          keyframe.c, keyframeProgress, e(), f());
      if (value != null) {
        return value;
      }
    }

    return com.airbnb.lottie.utils.g_2.l(keyframe.g(), keyframe.d(), keyframeProgress);
  }

  @Override Integer i(com.airbnb.lottie.value.a_2<Integer> keyframe, float keyframeProgress) {
    return p(keyframe, keyframeProgress);
  }
}
