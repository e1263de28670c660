/*
 * Interpolates ScaleXY values between keyframes, letting a value callback override the result.
 */
package com.airbnb.lottie.animation.keyframe;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.ScaleXY;

import java.util.List;

/**
 * 用于在两个 {@link ScaleXY} 关键帧之间插值。
 */
public class PointKeyframeEvaluator extends KeyframeAnimation<ScaleXY> {
  /**
   * One shared ScaleXY is overwritten by every getValue call, so a caller that keeps a value must
   * copy it.
   */
  private final ScaleXY result = new ScaleXY();

  public PointKeyframeEvaluator(List<Keyframe<ScaleXY>> keyframes) {
    super(keyframes);
  }

  @Override public ScaleXY getValue(Keyframe<ScaleXY> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    ScaleXY startValue = keyframe.startValue;
    ScaleXY endValue = keyframe.endValue;
    // A non-null callback value replaces the interpolation; a null one falls through to it.
    if (valueCallback != null) {
      ScaleXY value =
          valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, startValue, endValue, keyframeProgress,
              getLinearCurrentKeyframeProgress(), getProgress());
      if (value != null) {
        return value;
      }
    }

    // Linear on each axis: start (1, 1) and end (2, 3) at progress 0.5 give (1.5, 2).
    result.set(MiscUtils.lerp(startValue.getScaleX(), endValue.getScaleX(), keyframeProgress),
        MiscUtils.lerp(startValue.getScaleY(), endValue.getScaleY(), keyframeProgress));
    return result;
  }
}
