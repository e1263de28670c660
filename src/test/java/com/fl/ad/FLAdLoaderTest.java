/*
 * Checks that an FLAdLoader with no fill reports the failure the same way on each of its three
 * request paths: a plain load, a load into a view, and the auto-refreshing slot. One callback
 * records which listener methods run, in call order. All three paths must end in onAdFailed and
 * never in onAdShowError or onAdLoaded. The failed load into a view adds nothing to its container,
 * while the auto-refreshing container still ends up with one child.
 */
package com.fl.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.AdError;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.FullAdListener;
import app.util.RiskConfig;

@RunWith(RobolectricTestRunner.class)
public class FLAdLoaderTest {

    @Test
    public void loaderReportsNoFillUnderTheNamesCallersOverride() {
        // Fills the level configs that getLevelConfig reads for the auto-refresh call below.
        RiskConfig.initLevelConfigs();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is compared as a whole, so both the number and the order of callbacks count.
        List<String> calls = new ArrayList<>();
        FLAdLoader loader = new FLAdLoader.Builder(activity).setSlotId("slot").setScene("scene").build();
        loader.setCallback(new FullAdListener() {
            @Override
            public void onAdFailed(AdError error) {
                calls.add("failed");
            }

            @Override
            public void onAdShowError(AdError error) {
                calls.add("show error");
            }

            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }
        });

        loader.loadAd2();
        FrameLayout container = new FrameLayout(activity);
        loader.loadAdIntoView(activity, container, new AdViewHolder(new FrameLayout(activity)));

        // the auto-refreshing slot most screens use asks at once and hears the same
        FrameLayout refreshing = new FrameLayout(activity);
        loader.showAutoRefreshAd(activity, refreshing, () -> new AdViewHolder(new FrameLayout(activity)),
                RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));

        // Three entries mean each path called onAdFailed exactly once, in the order the requests
        // were made.
        assertEquals(List.of("failed", "failed", "failed"), calls);
        assertEquals(0, container.getChildCount());
        // The refreshing container keeps exactly one child even though its ad failed.
        assertEquals(1, refreshing.getChildCount());
    }
}
