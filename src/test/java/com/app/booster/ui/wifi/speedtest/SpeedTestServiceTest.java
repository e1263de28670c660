package com.app.booster.ui.wifi.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.booster.ui.wifi.speedtest.core.latency.LatencyResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import util.LatencyCallback;
import util.LatencyTester;
import util.TestClientFactory;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestServiceTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        TestClientFactory.setServerUrl("");
        server.shutdown();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void downloadThenUploadAgainstTheServerReportTheirRates() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[512 * 1024])));
        server.enqueue(new MockResponse());
        server.start();
        TestClientFactory.setServerUrl(server.url("/speed").toString());
        SpeedTestService service = Robolectric.buildService(SpeedTestService.class).create().get();

        service.startDownload();
        await(() -> service.uploadFinished);

        RecordedRequest download = server.takeRequest();
        assertEquals("GET", download.getMethod());
        RecordedRequest upload = server.takeRequest();
        assertEquals("POST", upload.getMethod());
        assertTrue(upload.getBodySize() > 0);
        // start, download result, upload start, upload result; each result's last extra (hidden key) is its rate
        List<Intent> sent = broadcasts();
        long downloadRate = sent.get(1).getLongExtra("", 0);
        assertTrue(downloadRate > 0);
        assertTrue(sent.get(sent.size() - 1).getLongExtra("", 0) > 0);
    }

    @Test
    public void withoutAServerAddressTheDownloadEndsInAnError() throws Exception {
        SpeedTestService service = Robolectric.buildService(SpeedTestService.class).create().get();
        service.startDownload();
        await(() -> service.downloadFinished);
        assertNull(service.uploadTest);
        assertEquals(2, broadcasts().size());
    }

    @Test
    public void latencyReportsTheReachableServer() throws Exception {
        server.start();
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        LatencyResult[] found = new LatencyResult[1];
        boolean[] finished = new boolean[1];
        String reachable = "127.0.0.1:" + server.getPort();
        new LatencyTester(Arrays.asList("127.0.0.1:" + closed, reachable, ""), new LatencyCallback() {
            @Override
            public void onLatencyResult(LatencyResult result) {
                found[0] = result;
            }

            @Override
            public void onLatencyFinished() {
                finished[0] = true;
            }
        }).run();
        await(() -> finished[0]);
        assertNotNull(found[0]);
        assertEquals(reachable, found[0].getLabel());
        assertEquals("127.0.0.1", found[0].getAddress());
        assertTrue(found[0].getLatency() >= 0);
    }
}
