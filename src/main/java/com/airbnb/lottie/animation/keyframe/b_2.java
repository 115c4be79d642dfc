package com.airbnb.lottie.animation.keyframe;

import java.util.List;

/**
 * Integer keyframe implementation.
 */
public class b_2 extends com.airbnb.lottie.animation.keyframe.f_2<Integer> {
  public b_2(List<com.airbnb.lottie.value.a_2<Integer>> keyframes) {
    super(keyframes);
  }

  public int o() {
    return p(b(), d());
  }

  /**
   * Throws when either end value is null, even if e is set. A non-null result from e is returned
   * as is; a null result falls through to the default below.
   */
  public int p(com.airbnb.lottie.value.a_2<Integer> keyframe, float keyframeProgress) {
    if (keyframe.b == null || keyframe.c == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }


    int startValue = keyframe.b;
    int endValue = keyframe.c;

    if (e != null) {
      Integer value = e .b(keyframe.e,keyframe.f, startValue, endValue,
          keyframeProgress, e(), f());
      if (value != null) {
        return value;
      }
    }

    // Unlike c_2 and e_2, progress goes through g_2.c with 0 and 1 before reaching b_2.c.
    return com.airbnb.lottie.utils.b_2.c(com.airbnb.lottie.utils.g_2.c(keyframeProgress, 0f, 1f), startValue, endValue);
  }

  @Override Integer i(com.airbnb.lottie.value.a_2<Integer> keyframe, float keyframeProgress) {
    return p(keyframe, keyframeProgress);
  }
}
