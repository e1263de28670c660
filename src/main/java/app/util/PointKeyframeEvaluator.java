package app.util;

import java.util.List;

/**
 * 用于在两个 {@link PointValue} 关键帧之间插值。
 */
public class PointKeyframeEvaluator extends KeyframeEvaluator<PointValue> {
  private final PointValue result = new PointValue();

  public PointKeyframeEvaluator(List<Keyframe<PointValue>> keyframes) {
    super(keyframes);
  }

  @Override public PointValue interpolateValue(Keyframe<PointValue> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    PointValue startValue = keyframe.startValue;
    PointValue endValue = keyframe.endValue;
    if (valueCallback != null) {
      PointValue value =
          valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, startValue, endValue, keyframeProgress,
              getLinearCurrentKeyframeProgress(), getOverallProgress());
      if (value != null) {
        return value;
      }
    }

    result.set(MathUtils.lerp(startValue.getX(), endValue.getX(), keyframeProgress),
        MathUtils.lerp(startValue.getY(), endValue.getY(), keyframeProgress));
    return result;
  }
}
