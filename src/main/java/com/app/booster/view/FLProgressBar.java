/*
 * A progress bar in the platform's horizontal style. Its progress is tinted with a colour built
 * from a three-int array, and its maximum is set through a thin wrapper around setMax.
 */
package com.app.booster.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar whose colour is given as red, green, blue. */
public class FLProgressBar extends ProgressBar {

    public FLProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }

    public void setProgressColor(int[] rgb) {
        // rgb needs at least three entries, each from 0 to 255; {0, 200, 83} gives an opaque green
        // tint, applied to the progress part only.
        setProgressTintList(ColorStateList.valueOf(Color.rgb(rgb[0], rgb[1], rgb[2])));
    }
}
