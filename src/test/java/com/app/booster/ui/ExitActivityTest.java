/*
 * Checks the exit screen's timing when no ad wait is set. The exit text shows at once, the
 * background frame is visible by 200 ms, and the activity finishes within the following second.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.booster.R;

import app.util.AdPlacements;
import app.util.RiskConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void withNoAdPlaysTheExitAnimationThenFinishes() {
        // Setting waitSeconds to 0 for the exit dialog placement before setup means no ad wait
        // delays the exit sequence.
        RiskConfig.getLevelConfig(AdPlacements.AdPlacement.EXIT_APP_DIALOG).waitSeconds = 0;
        ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class).setup();
        ExitActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_exitding).getVisibility());
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_exit_bg).getVisibility());
        assertFalse(activity.isFinishing());
        // Only the main looper's clock moves, so the 200 ms and 1 s steps bound when the frame
        // shows and when finish is called.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
