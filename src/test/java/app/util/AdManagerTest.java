/*
 * Robolectric test of AdManager.showAdInContext. It marks the ad SDK as initialised and makes the
 * network report internet access. It then requests an ad three times: into a view with no fill,
 * with no view, and on a placement whose risk policy blocks it. Every request must end in
 * onAdError carrying the placement name, and none may reach onAdShow.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void askingForAnAdOnAPlacementEndsInTheNoAdCallback() {
        // the ad SDK is initialised and the phone is online
        BoostApplication.getInstance().mAdInit = true;
        // The shadow gives the active network the INTERNET capability, so the connectivity check
        // sees the phone as online.
        ConnectivityManager cm = (ConnectivityManager) BoostApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // A real activity set up through Robolectric, used as the context and the owner of the ad
        // views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Records each callback in order: "show" for a display, or the error text, which the
        // assertion expects to be the placement name.
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdError(String error) {
                calls.add(error);
            }
        };

        // into a view: nothing is ready, the load goes to the ad SDK and gets no fill
        AdManager.getInstance().showAdInContext(activity, new AutoRefreshAdView(activity), "slot", "scene", listener);
        // without a view
        AdManager.getInstance().showAdInContext(activity, null, "bare", "scene", listener);
        // a placement its policy blocks
        AdPlacements.placementMap.put("blocked", AdPlacements.AdPlacement.NO_RISK);
        // A policy whose condition is false is bound to the NO_RISK level, and "blocked" is mapped
        // to that level just before.
        RiskConfig.putLevelConfig(AdPlacements.AdPlacement.NO_RISK, new RiskConfig.RiskPolicy(new BooleanCondition(false)));
        AdManager.getInstance().showAdInContext(activity, new AutoRefreshAdView(activity), "blocked", "scene", listener);

        // The assertion runs right after the three calls, so each error must have been delivered
        // by then. List equality checks their order and that no "show" was recorded.
        assertEquals(List.of("slot", "bare", "blocked"), calls);
    }
}
