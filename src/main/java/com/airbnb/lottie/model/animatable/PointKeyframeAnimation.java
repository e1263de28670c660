/*
 * Holds an animatable ScaleXY, either one fixed value or a keyframe list, and builds a
 * PointKeyframeEvaluator over its keyframes when asked for an animation.
 */
package com.airbnb.lottie.model.animatable;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeEvaluator;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.value.ScaleXY;

import java.util.List;

public class PointKeyframeAnimation extends BaseAnimatableValue<ScaleXY, ScaleXY> {
  /**
   * With no argument, the value is a scale of 1.0 on both axes.
   */
  public PointKeyframeAnimation() {
    this(new ScaleXY(1.0F, 1.0F));
  }

  public PointKeyframeAnimation(ScaleXY point) {
    super(point);
  }

  public PointKeyframeAnimation(List<Keyframe<ScaleXY>> keyframes) {
    super(keyframes);
  }

  @Override public BaseKeyframeAnimation<ScaleXY, ScaleXY> createAnimation() {
    return new PointKeyframeEvaluator(keyframes);
  }
}
