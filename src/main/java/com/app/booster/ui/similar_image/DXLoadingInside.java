/*
 * Builds its own children in code: a vertical, centred layout holding a ProgressBar above a
 * TextView.
 */
package com.app.booster.ui.similar_image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinning wheel with a line of text under it. */
public class DXLoadingInside extends LinearLayout {
    private final TextView textView;

    public DXLoadingInside(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        textView = new TextView(context);
        addView(textView);
    }

    /**
     * Takes a string resource id and sets it on the inner TextView, not on this layout.
     */
    public void setText(int resId) {
        textView.setText(resId);
    }
}
