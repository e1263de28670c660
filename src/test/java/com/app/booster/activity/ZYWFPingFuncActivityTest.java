/*
 * Tests the ping screen under Robolectric. The helper types a host into the input, clicks start,
 * and returns the summary text. The test pings a port that a local ServerSocket holds open and
 * expects four replies. It then pings the same port after the socket has closed and expects total
 * loss. Last, it pings a host with a non-numeric port and expects the unknown-host message.
 */
package com.app.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ZYWFPingFuncActivityTest {

    private static String ping(ZYWFPingFuncActivity activity, String host) throws InterruptedException {
        activity.<TextView>findViewById(R.id.et_ping_host).setText(host);
        activity.findViewById(R.id.btn_ping_start).performClick();
        long end = System.currentTimeMillis() + 15000;
        // A disabled start button means a ping is still running. The loop waits for the button to
        // be enabled again, for up to 15 seconds. Idling the main looper on each round lets
        // results posted from other threads reach the views.
        while (!activity.findViewById(R.id.btn_ping_start).isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.<TextView>findViewById(R.id.tv_ping_summary).getText().toString();
    }

    @Test
    public void pingsAnOpenPortFourTimesThenAClosedOneLosesAll() throws Exception {
        ZYWFPingFuncActivity activity = Robolectric.buildActivity(ZYWFPingFuncActivity.class).setup().get();
        int closed;
        // Port 0 lets the system pick a free port. The port number is kept after the socket
        // closes, so the second ping goes to a port that nothing listens on.
        try (ServerSocket server = new ServerSocket(0)) {
            String summary = ping(activity, "127.0.0.1:" + server.getLocalPort());
            assertTrue(summary, summary.startsWith("4 sent, 4 received, 0% loss"));
            String lines = activity.<TextView>findViewById(R.id.tv_ping_result).getText().toString();
            assertEquals(4, lines.split("\n").length);
            assertTrue(lines.startsWith("Reply from 127.0.0.1: time="));
            closed = server.getLocalPort();
        }
        assertEquals("4 sent, 0 received, 100% loss", ping(activity, "127.0.0.1:" + closed));
        assertEquals(activity.getString(R.string.ping_unknown_host, "127.0.0.1:x"), ping(activity, "127.0.0.1:x"));
    }
}
