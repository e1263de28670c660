package com.app.booster.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoTabsTest {

    @Test
    public void theVideoTabsShowTheSdkPageAndLeaveThroughPause() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment video = CustomizeVideoFragment.createInstance();
        Fragment tiny = new CustomizeTinyVideoFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, video).add(android.R.id.content, tiny).commitNow();
        assertTrue(video.isResumed() && tiny.isResumed());
        assertNotNull(video.getView());
        controller.pause().stop().destroy();
    }
}
