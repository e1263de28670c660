package app.util;

import android.animation.Animator;

/**
 * An empty implementation of {@link android.animation.Animator.AnimatorListener} that you extend
 * when you only want to implement 1 or 2 methods.
 */
public class EmptyAnimatorListener implements Animator.AnimatorListener {

  @Override public void onAnimationStart(Animator animation) {
  }

  @Override public void onAnimationEnd(Animator animation) {
  }

  @Override public void onAnimationCancel(Animator animation) {
  }

  @Override public void onAnimationRepeat(Animator animation) {
  }
}
