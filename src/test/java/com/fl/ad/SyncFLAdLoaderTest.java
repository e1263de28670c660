/*
 * Builds two SyncFLAdLoaders one after the other for the slots "first" and "second", and calls
 * show on each. Each request must fail, and its error message must carry its own slot id. The
 * second failure is only heard if the queue moves past the first request once it ends in no fill.
 */
package com.fl.ad;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.AdError;
import app.util.FullAdListener;
import app.util.RiskConfig;

@RunWith(RobolectricTestRunner.class)
public class SyncFLAdLoaderTest {

    @Test
    public void queuedRequestsEachEndInNoFillAndTheQueueMovesOn() {
        RiskConfig.initLevelConfigs();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        for (String slot : new String[]{"first", "second"}) {
            SyncFLAdLoader loader = new SyncFLAdLoader.Builder(activity).setOwner(activity)
                    .setSlotId(slot).setScene("news").build();
            loader.setCallback(new FullAdListener() {
                @Override
                public void onAdFailed(AdError error) {
                    // Records the error message, which the test expects to equal the slot id of
                    // the loader that failed.
                    calls.add(error.message);
                }
            });
            loader.show();
        }
        // Both slots in request order: the first request's failure did not block the second.
        assertEquals(List.of("first", "second"), calls);
    }
}
