/*
 * Tests the network result detail screen. Without speed extras it shows the lowest rating and
 * placeholder values. On Wi-Fi it fills in a count of online devices. The external IP shows
 * whatever answer comes from the URL HttpClient is pointed at, here a MockWebServer. Results come
 * from background work, so the tests poll a row's text while idling the main looper, with a time
 * cap.
 */
package com.app.booster.ui.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import util.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class NetworkResultDetailInfoActivityTest {

    /**
     * A new server for each test; tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Resets the URL a test may have pointed at this server, so later tests do not reach it
        // after shutdown.
        HttpClient.setIpInfoUrl("");
        server.shutdown();
    }

    /**
     * Each detail row is an included layout; the row id finds it, then tv_value or tv_key inside
     * it.
     */
    private static String value(NetworkResultDetailInfoActivity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.tv_value)).getText().toString();
    }

    private static String key(NetworkResultDetailInfoActivity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.tv_key)).getText().toString();
    }

    @Test
    public void withoutTestResultsTheDetailsRateTheLowestLevelAndTheExternalIpFailsQuietly() {
        // the extras' keys are hidden strings, so the screen gets no speeds; the IP service's address is not known
        NetworkResultDetailInfoActivity activity = Robolectric.buildActivity(NetworkResultDetailInfoActivity.class).setup().get();
        // Runs work posted during setup before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // No speeds give 0 percent, with the sixth level icon shown and the first hidden, the
        // lowest rating.
        assertEquals(activity.getString(R.string.percent_unit, 0), ((TextView) activity.findViewById(R.id.tv_top_percent)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sixth_level).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_first_level).getVisibility());
        assertEquals("--", ((TextView) activity.findViewById(R.id.tv_download_speed)).getText().toString());
        assertEquals(activity.getString(R.string.bandwidth), key(activity, R.id.layout_bandwidth));
        // A zero speed reads as "0 Kbps", while the 1 GB download time falls back to "--".
        assertEquals("0 Kbps", value(activity, R.id.layout_bandwidth));
        assertEquals("--", value(activity, R.id.layout_download_1gb_video));
        assertEquals(activity.getString(R.string.external_ip), key(activity, R.id.layout_external_ip));
        // With no service answer, the external IP row stays empty and shows no error text.
        assertEquals("", value(activity, R.id.layout_external_ip));
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onWifiTheOnlineDevicesAreCounted() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The shadow gives the active network Wi-Fi transport, so the screen takes its Wi-Fi path
        // and counts devices.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        NetworkResultDetailInfoActivity activity = Robolectric.buildActivity(NetworkResultDetailInfoActivity.class).setup().get();
        assertEquals(activity.getString(R.string.online_devices), key(activity, R.id.layout_online_devices));
        // Waits up to 5 seconds for the count; an interrupt ends the wait early and lets the
        // assertion report.
        long end = System.currentTimeMillis() + 5000;
        while (value(activity, R.id.layout_online_devices).isEmpty() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // at least the phone itself is on the network
        assertTrue(Integer.parseInt(value(activity, R.id.layout_online_devices)) >= 1);
    }

    @Test
    public void theExternalIpIsTheServiceAnswer() throws Exception {
        // One canned body is queued before the server starts; the screen's single request receives
        // it.
        server.enqueue(new MockResponse().setBody("203.0.113.9"));
        server.start();
        HttpClient.setIpInfoUrl(server.url("/ip").toString());
        NetworkResultDetailInfoActivity activity = Robolectric.buildActivity(NetworkResultDetailInfoActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (value(activity, R.id.layout_external_ip).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The service's body is shown unchanged, and the recorded request proves the screen called
        // the configured path.
        assertEquals("203.0.113.9", value(activity, R.id.layout_external_ip));
        assertEquals("/ip", server.takeRequest().getPath());
    }
}
