/*
 * Checks how the progress bar measures itself. The width follows the given spec, while the height
 * falls back to the arc's default size, converted from dp by the screen density. Two passes cover
 * an exact width with an AT_MOST height, and an AT_MOST width with an unspecified height.
 */
package com.app.booster.ui.wifi.security;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DuProgressBarTest {

    @Test
    public void wrapsToItsDefaultSizeWithinTheGivenBounds() {
        DuProgressBar bar = new DuProgressBar(RuntimeEnvironment.getApplication());
        float density = bar.getResources().getDisplayMetrics().density;
        // The dp default is rounded to pixels here the same way the expected height has to come
        // out.
        int defaultSize = Math.round(DuProgressBar.ProgressArc.DEFAULT_SIZE * density);

        bar.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(300, bar.getMeasuredWidth());
        assertEquals(defaultSize, bar.getMeasuredHeight());

        // An AT_MOST width of 10 gives exactly 10, so the bar takes the whole bound rather than a
        // smaller size.
        bar.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(10, bar.getMeasuredWidth());
        assertEquals(defaultSize, bar.getMeasuredHeight());
    }
}
