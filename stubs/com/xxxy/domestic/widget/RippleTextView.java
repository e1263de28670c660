package com.xxxy.domestic.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for the widget SDK's button text with a ripple animation (the SDK is not in the registry):
 * a plain text view without the animation, so {@link #release()} has nothing to stop.
 */
public class RippleTextView extends AppCompatTextView {

    public RippleTextView(Context context) {
        super(context);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the ripple animation. */
    public void release() {
    }
}
