package com.airbnb.lottie.animation.keyframe;

import java.util.List;

/**
 * Implementation of {@link KeyframeAnimation} with just a start and end value.
 */
public class c_2 extends KeyframeAnimation<Float> {
  public c_2(List<com.airbnb.lottie.value.Keyframe<Float>> keyframes) {
    super(keyframes);
  }

  public float getFloatValue() {
    return getFloatValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
  }

  /**
   * A null start or end value throws before valueCallback is consulted. A null from it falls back to MiscUtils.lerp,
   * which reads keyframe.getStartValueFloat() and keyframe.getEndValueFloat(), not the fields checked above.
   */
  float getFloatValue(com.airbnb.lottie.value.Keyframe<Float> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    if (valueCallback != null) {
      Float value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame,
          keyframe.startValue, keyframe.endValue, keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
      if (value != null) {
        return value;
      }
    }

    return com.airbnb.lottie.utils.MiscUtils.lerp(keyframe.getStartValueFloat(), keyframe.getEndValueFloat(), keyframeProgress);
  }

  @Override Float getValue(com.airbnb.lottie.value.Keyframe<Float> keyframe, float keyframeProgress) {
    return getFloatValue(keyframe, keyframeProgress);
  }
}
