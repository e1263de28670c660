package app.util;

import java.util.List;

public class PointKeyframeAnimation extends KeyframeAnimationBase<PointValue, PointValue> {
  public PointKeyframeAnimation() {
    this(new PointValue(1.0F, 1.0F));
  }

  public PointKeyframeAnimation(PointValue point) {
    super(point);
  }

  public PointKeyframeAnimation(List<Keyframe<PointValue>> keyframes) {
    super(keyframes);
  }

  @Override public ValueAnimation<PointValue, PointValue> createEvaluator() {
    return new PointKeyframeEvaluator(keyframes);
  }
}
