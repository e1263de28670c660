/*
 * Drives WifiSpeedTestActivity against a SpeedTestService bound through Robolectric, once online
 * and once offline. Online, TestClientFactory points at a MockWebServer holding a 256 KiB body and
 * then an empty reply, and the shadow ConnectivityManager reports internet capability. The test
 * then waits until the service sets uploadFinished and expects a GET followed by a POST. Offline,
 * the activity must start SecurityResultActivity and finish at once. tearDown clears the server
 * URL and shuts the server down after each test.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.ui.wifi.security.SecurityResultActivity;
import com.app.booster.ui.wifi.speedtest.SpeedTestService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.TimeUnit;

import app.util.WifiScanUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import util.TestClientFactory;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedTestActivityTest {

    /**
     * Each test instance has its own server; only the online test enqueues replies and starts it.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clearing the URL keeps a later test from sending requests to a server that this test has
        // shut down.
        TestClientFactory.setServerUrl("");
        server.shutdown();
    }

    /** The service as the system would bind it. */
    private static SpeedTestService bindableService() {
        // create runs onCreate, and the binder from onBind(null) is registered with the shadow
        // application, so the activity's bindService for this component connects to this instance.
        SpeedTestService service = Robolectric.buildService(SpeedTestService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SpeedTestService.class), service.onBind(null));
        return service;
    }

    @Test
    public void onlineTheServiceMeasuresDownloadThenUpload() throws Exception {
        // Replies are served in order: the 256 × 1024-byte body answers the first request and the
        // empty reply the second, matching the GET then POST checked below.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[256 * 1024])));
        server.enqueue(new MockResponse());
        server.start();
        TestClientFactory.setServerUrl(server.url("/speed").toString());
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The internet capability on the active network sends the activity down the online path;
        // the offline test leaves it unset.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        SpeedTestService service = bindableService();

        Activity activity = Robolectric.buildActivity(WifiSpeedTestActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dashboard).getVisibility());
        assertEquals(activity.getString(R.string.speed_network_ok),
                ((TextView) activity.findViewById(R.id.tv_speed_network_state)).getText().toString());
        // the first speed test sends the scene broadcast once
        assertFalse(WifiScanUtils.isScanEnabled(BoostApplication.getInstance()));

        // Polls for up to 20 s. Each round sleeps 20 ms so background work can progress, then
        // advances the main looper by 100 ms so posted updates apply.
        long end = System.currentTimeMillis() + 20000;
        while (!service.uploadFinished && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(service.uploadFinished);
        // takeRequest returns requests in arrival order, so these two lines fix the download
        // before the upload.
        assertEquals("GET", server.takeRequest().getMethod());
        assertEquals("POST", server.takeRequest().getMethod());
        // the service's actions are hidden strings, so the screen's switch never opens the result page
        assertFalse(activity.isFinishing());

        // Back brings up an AlertDialog; its positive button, once the looper is idled, must
        // finish the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheResultPageOpensAtOnce() {
        bindableService();
        Activity activity = Robolectric.buildActivity(WifiSpeedTestActivity.class).setup().get();
        // With no internet capability set, the result page is already started by the time setup
        // returns.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecurityResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
