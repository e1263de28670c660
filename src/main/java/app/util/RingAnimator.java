/*
 * Pulses one view at a time by scaling it between 100% and 108% and back, endlessly. start() first
 * stops any pulse already running, and stop() restores the last target's scale.
 */
package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/** Makes a button pulse (grow and shrink) until stopped. */
public class RingAnimator {

    private AnimatorSet animator;
    private View target;

    public void start(View view) {
        // Resets the previous view to scale 1 before the new pulse begins, even when the new view
        // is the same one.
        stop();
        target = view;
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.08f);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.08f);
        for (ObjectAnimator a : new ObjectAnimator[]{x, y}) {
            a.setRepeatCount(ValueAnimator.INFINITE);
            a.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator = new AnimatorSet();
        animator.playTogether(x, y);
        // Set on the whole set, the 600 ms applies to each half-cycle of both animators, so one
        // grow-and-shrink takes 1.2 s.
        animator.setDuration(600);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Cleared so that a second stop() does nothing; the target is only reset while an
            // animator exists.
            animator = null;
            target.setScaleX(1f);
            target.setScaleY(1f);
        }
    }
}
