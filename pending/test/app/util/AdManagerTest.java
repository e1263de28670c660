package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.app.booster.ad.AutoRefreshAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void askingForAnAdEndsInTheNoAdCallback() {
        RiskConfig.initLevelConfigs();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdError(String error) {
                calls.add("error");
            }
        };

        // into a view: nothing is ready, the load gets no fill
        AdManager.getInstance().showAdInContext(activity, new AutoRefreshAdView(activity), "slot", "scene", listener);
        // without a view
        AdManager.getInstance().showAdInContext(activity, null, "slot", "scene", listener);
        // a placement its policy blocks
        AdPlacements.placementMap.put("blocked", AdPlacements.AdPlacement.NO_RISK);
        RiskConfig.putLevelConfig(AdPlacements.AdPlacement.NO_RISK, new RiskConfig.RiskPolicy(new BooleanCondition(false)));
        AdManager.getInstance().showAdInContext(activity, new AutoRefreshAdView(activity), "blocked", "scene", listener);

        assertEquals(List.of("error", "error", "error"), calls);
    }
}
