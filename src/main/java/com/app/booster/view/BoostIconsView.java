/*
 * Plays the icons of a list one after another. setAppsIcons copies the list and starts the chain,
 * and each icon's animator starts the next one when it ends. The finish listener fires once the
 * index passes the last app, or right away for an empty list. Detaching from the window drops the
 * listeners before cancelling, so a cancelled animation neither continues the chain nor reports a
 * finish.
 */
package com.app.booster.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import app.util.AppInfo;

/** The phone boost's icon of the app being closed: shows each app's icon in turn, shrinking and fading it out. */
public class BoostIconsView extends AppCompatImageView {

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Time per icon, so ten apps take 3.5 seconds in all.
     */
    private static final long ICON_DURATION = 350;

    private final List<AppInfo> apps = new ArrayList<>();
    private OnFinishListener onFinishListener;
    private ValueAnimator animator;
    private int index;

    public BoostIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getAnimationDuration() {
        return ICON_DURATION;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    public void setAppsIcons(List<AppInfo> list) {
        apps.clear();
        apps.addAll(list);
        index = 0;
        showNext();
    }

    private void showNext() {
        // Reached after the last icon ends, or on the first call for an empty list.
        if (index >= apps.size()) {
            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
            return;
        }
        // Post-increment shows the icon at index, then points index at the next app.
        setImageDrawable(apps.get(index++).icon);
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(ICON_DURATION);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // Scale runs from 1 down to 0.3 while alpha runs from 1 to 0; halfway, a value of 0.5
            // gives scale 0.65.
            setScaleX(0.3f + 0.7f * value);
            setScaleY(0.3f + 0.7f * value);
            setAlpha(value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showNext();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Listeners are removed first, because cancel also ends the animation and would
            // otherwise run showNext.
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
