/*
 * Checks that the guide dialog is anchored to the bottom of its container and closes itself once
 * TIME_LIMIT milliseconds have passed, or at once on the close button. Both tests open the
 * activity through resume only, never making it visible.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogActivityTest {

    // not made visible: the title's layout listener sets the switch's layout params on every layout pass and is
    // never removed, so each pass asks for another and Robolectric's looper never idles past them
    private static GuideDialogActivity open() {
        return Robolectric.buildActivity(GuideDialogActivity.class).create().start().resume().get();
    }

    @Test
    public void theGuideSitsAtTheBottomAndClosesItselfAfterSixSeconds() {
        GuideDialogActivity activity = open();
        RelativeLayout container = activity.findViewById(R.id.dialog_container);
        // The container's first child is the dialog body, and its rules must align it to the
        // parent's bottom.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // Idling to 100 ms before TIME_LIMIT and then 200 ms more brackets the timeout: the guide
        // is still open before it and finishing after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GuideDialogActivity.TIME_LIMIT - 100));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCloseButtonClosesTheGuide() {
        GuideDialogActivity activity = open();
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
