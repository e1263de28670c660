/*
 * Adds a CustomizeStoryFragment built for the novel page to a bare host, marked not user-visible
 * before it is attached. It checks that the fragment builds a view and survives the host's pause,
 * stop, start and resume.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CustomizeStoryFragmentTest {

    @Test
    public void theNovelPageShowsResumesAndPausesInItsHost() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CustomizeStoryFragment fragment = CustomizeStoryFragment.newInstanceWithArgs("novel");
        fragment.setUserVisible(false);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getView());
        // No assertions follow, so the test passes as long as no lifecycle callback throws.
        controller.pause().stop();
        controller.start().resume();
    }
}
