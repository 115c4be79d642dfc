package com.airbnb.lottie.animation.keyframe;

import java.util.List;

/**
 * Integer keyframe implementation.
 */
public class e_2 extends KeyframeAnimation<Integer> {
  public e_2(List<com.airbnb.lottie.value.Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  public int getIntValue() {
    return getIntValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
  }

  /**
   * A null start or end value throws before valueCallback is consulted. A null from it falls back to MiscUtils.lerp,
   * which reads keyframe.getStartValueInt() and keyframe.getEndValueInt(), not the fields checked above.
   */
  int getIntValue(com.airbnb.lottie.value.Keyframe<Integer> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    if (valueCallback != null) {
      Integer value = valueCallback.getValueInternal(keyframe.startFrame,keyframe.endFrame, keyframe.startValue,
          keyframe.endValue, keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
      if (value != null) {
        return value;
      }
    }

    return com.airbnb.lottie.utils.MiscUtils.lerp(keyframe.getStartValueInt(), keyframe.getEndValueInt(), keyframeProgress);
  }

  @Override Integer getValue(com.airbnb.lottie.value.Keyframe<Integer> keyframe, float keyframeProgress) {
    return getIntValue(keyframe, keyframeProgress);
  }
}
