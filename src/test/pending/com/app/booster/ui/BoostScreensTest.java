package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.PreferenceStore;

/** Phone boost and battery saver run again within five minutes: they show their result at once. */
@RunWith(RobolectricTestRunner.class)
public class BoostScreensTest {

    @Test
    public void aBoostWithinFiveMinutesShowsTheResult() {
        PreferenceStore.getInstance().setLastScanTime(System.currentTimeMillis());
        MemBoostActivity activity = Robolectric.buildActivity(MemBoostActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.scan_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.memResultContainer));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBatterySaveWithinFiveMinutesShowsTheResult() {
        PreferenceStore.getInstance().setLastBatteryScanTime(System.currentTimeMillis());
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.result_container));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
