/*
 * Checks WifiTestActivity's check list in three network states. Online, NetworkChecker probes a
 * MockWebServer that answers 204; rows 0, 1 and 3 must end as normal, the detect animation must
 * hide and the tip must show. Offline, no row gets a state and the animation stays visible. With
 * internet capability but no probe address, row 0 stays normal while rows 1 and 3 become risks.
 * The first and third tests poll the main looper until the tip appears.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.util.NetworkChecker;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class WifiTestActivityTest {

    /**
     * Each test instance has its own server; only the online test starts it.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clearing the probe URL matters to the third test, which expects the checks to run with
        // no probe address, because the order of the tests is not fixed.
        NetworkChecker.setProbeUrl("");
        server.shutdown();
    }

    /**
     * Reads the state text of the row at position item in checking_list; rows are found by
     * position, so the assertions depend on the list's order.
     */
    private static String state(WifiTestActivity activity, int item) {
        View row = ((ViewGroup) activity.findViewById(R.id.checking_list)).getChildAt(item);
        return ((TextView) row.findViewById(R.id.tv_check_state)).getText().toString();
    }

    @Test
    public void onlineTheItemsAreCheckedOneByOneThenTheTipShows() throws Exception {
        // One queued 204 reply with no body; the path checked at the end proves the probe request
        // reached it.
        server.enqueue(new MockResponse().setResponseCode(204));
        server.start();
        NetworkChecker.setProbeUrl(server.url("/probe").toString());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Marks the active network as having internet so the checks start; the offline test leaves
        // this out.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        WifiTestActivity activity = Robolectric.buildActivity(WifiTestActivity.class).setup().get();
        assertEquals(activity.getString(R.string.net_test),
                ((TextView) activity.findViewById(R.id.header_bar).findViewById(R.id.title_text)).getText().toString());
        View tip = activity.findViewById(R.id.fl_wifi_test_tip);
        // Polls for up to 15 s, sleeping so background checks can finish and idling the main
        // looper so their posted updates reach the views.
        long end = System.currentTimeMillis() + 15000;
        while (tip.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lav_wifi_detect).getVisibility());
        String normal = activity.getString(R.string.wifi_test_normal);
        // Row 2 is not asserted in any test.
        assertEquals(normal, state(activity, 0));
        assertEquals(normal, state(activity, 1));
        assertEquals(normal, state(activity, 3));
        assertEquals("/probe", server.takeRequest().getPath());
        // The back button is inside header_bar1, a different bar from the one that holds the
        // title.
        activity.findViewById(R.id.header_bar1).findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineNothingIsCheckedAndTheAnimationGoesOn() {
        WifiTestActivity activity = Robolectric.buildActivity(WifiTestActivity.class).setup().get();
        // One idle suffices: offline, the screen is not expected to move past its first state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_wifi_test_tip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lav_wifi_detect).getVisibility());
        // An empty state text means the first row was never checked.
        assertEquals("", state(activity, 0));
    }

    @Test
    public void withoutAProbeAddressDnsAndInternetAreRisks() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        WifiTestActivity activity = Robolectric.buildActivity(WifiTestActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        // Waits as in the online test, for up to 15 s, for the tip to appear.
        while (activity.findViewById(R.id.fl_wifi_test_tip).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String risk = activity.getString(R.string.wifi_test_risk);
        // Row 0 is normal even without a probe address, so only rows 1 and 3 depend on the probe.
        assertEquals(activity.getString(R.string.wifi_test_normal), state(activity, 0));
        assertEquals(risk, state(activity, 1));
        assertEquals(risk, state(activity, 3));
    }
}
