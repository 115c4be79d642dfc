package com.airbnb.lottie.animation.keyframe;

import java.util.List;

/**
 * Integer keyframe implementation.
 */
public class b_2 extends KeyframeAnimation<Integer> {
  public b_2(List<com.airbnb.lottie.value.Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  public int getIntValue() {
    return getIntValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
  }

  /**
   * Throws when either end value is null, even if valueCallback is set. A non-null result from valueCallback is returned
   * as is; a null result falls through to the default below.
   */
  public int getIntValue(com.airbnb.lottie.value.Keyframe<Integer> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }


    int startValue = keyframe.startValue;
    int endValue = keyframe.endValue;

    if (valueCallback != null) {
      Integer value = valueCallback.getValueInternal(keyframe.startFrame,keyframe.endFrame, startValue, endValue,
          keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
      if (value != null) {
        return value;
      }
    }

    // Unlike c_2 and e_2, progress goes through MiscUtils.clamp with 0 and 1 before reaching GammaEvaluator.evaluate.
    return com.airbnb.lottie.utils.GammaEvaluator.evaluate(com.airbnb.lottie.utils.MiscUtils.clamp(keyframeProgress, 0f, 1f), startValue, endValue);
  }

  @Override Integer getValue(com.airbnb.lottie.value.Keyframe<Integer> keyframe, float keyframeProgress) {
    return getIntValue(keyframe, keyframeProgress);
  }
}
