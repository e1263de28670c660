package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;

/**
 * Manages animations between different states.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class StateAnimatorController {
    private final ArrayList<StateTuple> stateList = new ArrayList<>();
    @Nullable private StateTuple currentState = null;
    @Nullable
    public ValueAnimator runningAnimator = null;

    /**
     * Cancels the current animation if currently running.
     */
    private void cancelRunningAnimator() {
        if (runningAnimator != null) {
            runningAnimator.cancel();
            runningAnimator = null;
        }
    }

    private void startAnimatorFor(@NonNull StateTuple state) {
        runningAnimator = state.animator;
        runningAnimator.start();
    }


    /**
     * Add a state to the list of potential states.
     */
    public void addState(int[] stateSet, ValueAnimator animator) {
        StateTuple stateTuple = new StateTuple(stateSet, animator);
        animator.addListener(animatorListener);
        stateList.add(stateTuple);
    }

    /**
     * If an animation is currently running, end it immediately. This will jump progress to the
     * final state.
     */
    public void endRunningAnimator() {
        if (runningAnimator != null) {
            runningAnimator.end();
            runningAnimator = null;
        }
    }

    /**
     * Iterate through the defined states and, if a match is found, start to animate to that state.
     * If there is a current state, it is cancelled.
     */
    public void updateState(int[] stateSet) {
        StateTuple match = null;
        for (StateTuple current : stateList) {
            if (StateSet.stateSetMatches(current.stateSet, stateSet)) {
                match = current;
                break;
            }
        }
        if (match == currentState) {
            return;
        }
        if (currentState != null) {
            cancelRunningAnimator();
        }
        currentState = match;
        if (match != null) {
            startAnimatorFor(match);
        }
    }

    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            if (runningAnimator == animator) {
                runningAnimator = null;
            }
        }
    };

    public static class StateTuple {
        public final int[] stateSet;
        public final ValueAnimator animator;

        public StateTuple(int[] stateSet, ValueAnimator animator) {
            this.stateSet = stateSet;
            this.animator = animator;
        }
    }
}
