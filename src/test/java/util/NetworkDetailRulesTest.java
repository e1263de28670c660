/*
 * Unit checks of the network detail rules. They test the download quality scale, time estimates
 * and bandwidth text, the list of online devices read from an ARP table, and the IP service, which
 * is served by a MockWebServer. The fetch helper enqueues a call and polls for up to five seconds,
 * running the main looper as it waits, then returns whatever response arrived, or null.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetailRulesTest {

    @Test
    public void qualityIsInterpolatedBetweenItsPointsAndCapped() {
        QualityCalculator.Evaluator download = QualityCalculator.getInstance().forType(QualityCalculator.TYPE_DOWNLOAD);
        // Values between the scale's points are interpolated, for example 42.5% here.
        assertEquals("42.5%", download.evaluate(15_000_000));
        assertEquals("20.0%", download.evaluate(5_000_000));
        // A value far beyond the scale's points is capped at 99.0%.
        assertEquals("99.0%", download.evaluate(2_000_000_000));
    }

    @Test
    public void timesAreEstimatedInTheGivenUnitAndNotWithoutRateOrUnit() {
        // Sizes are binary and rates are in bits per second: 1 GB is 8,589,934,592 bits, and at
        // 100,000,000 bps that takes about 85.9 s, shown as "1min 26s".
        assertEquals("1min 26s", SpeedFormatter.estimateTime(1, 100_000_000, "GB"));
        // 5 MB is 41,943,040 bits, which at 8,388,608 bps takes exactly 5 s.
        assertEquals("5s", SpeedFormatter.estimateTime(5, 8_388_608, "MB"));
        // 8,589,934,592 bits at 1,000,000 bps is 8,590 s, which is 2h 23min 10s; the seconds are
        // dropped once hours appear.
        assertEquals("2h 23min", SpeedFormatter.estimateTime(1, 1_000_000, "GB"));
        // A zero rate, like an empty unit in the next line, gives "--" instead of a time.
        assertEquals("--", SpeedFormatter.estimateTime(1, 0, "GB"));
        assertEquals("--", SpeedFormatter.estimateTime(1, 1_000_000, ""));
        // Bandwidth is divided by 1,000,000 (decimal): 12,500,000 bps gives "12.5 Mbps".
        assertEquals("12.5 Mbps", SpeedFormatter.formatBandwidth(12_500_000));
    }

    @Test
    public void onlineDevicesAreThePhoneAndTheCompleteArpEntries() throws Exception {
        String arp = "IP address       HW type     Flags       HW address            Mask     Device\n"
                + "192.168.1.1      0x1         0x2         aa:bb:cc:dd:ee:ff     *        wlan0\n"
                + "192.168.1.7      0x1         0x0         00:00:00:00:00:00     *        wlan0\n"
                + "192.168.1.9      0x1         0x2         11:22:33:44:55:66     *        wlan0\n"
                + "192.168.1.5      0x1         0x2         01:02:03:04:05:06     *        wlan0\n";
        // The phone's own address comes first and is not repeated when it also appears in the
        // table. The header line and the incomplete entry (flags 0x0, all-zero hardware address)
        // are left out, and the other entries keep their order in the file.
        assertEquals(Arrays.asList("192.168.1.5", "192.168.1.1", "192.168.1.9"),
                ItemLoader.readDevices(new BufferedReader(new StringReader(arp)), "192.168.1.5"));
    }

    @Test
    public void theIpServiceAnswersWithItsBodyOnlyWhenSuccessful() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("203.0.113.9"));
            server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));
            // The client's base URL points at the mock server's /ip path, so getIpInfo requests go
            // to it.
            HttpClient client = new HttpClient(new OkHttpClient(), server.url("/ip").toString());
            // Responses are served in the order they were enqueued: first the 200 answer with its
            // body.
            assertEquals("203.0.113.9", fetch(client).body().string());
            // The 500 answer comes back as a response with a null body, not through onFailure.
            assertNull(fetch(client).body());
        }
    }

    private static ApiResponse<ResponseBody> fetch(HttpClient client) throws InterruptedException {
        AtomicReference<ApiResponse<ResponseBody>> answer = new AtomicReference<>();
        client.getService().getIpInfo().enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onResponse(ApiCall<ResponseBody> call, ApiResponse<ResponseBody> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(ApiCall<ResponseBody> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        long end = System.currentTimeMillis() + 5000;
        // Waits in 20 ms steps until an answer arrives or five seconds pass.
        while (answer.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Runs the tasks posted to the main looper each round, so a callback delivered there
            // can run while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }
}
