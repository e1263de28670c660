package app.util;

/**
 * An empty implementation of {@link app.util.Animator2.AnimatorListener} that you extend
 * when you only want to implement 1 or 2 methods.
 */
public class EmptyAnimatorListener implements Animator2.AnimatorListener {

  @Override public void onAnimationStart(Animator2 animation) {
  }

  @Override public void onAnimationEnd(Animator2 animation) {
  }

  @Override public void onAnimationCancel(Animator2 animation) {
  }

  @Override public void onAnimationRepeat(Animator2 animation) {
  }
}
