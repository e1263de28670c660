package util;

import com.app.booster.ui.wifi.speedtest.core.latency.LatencyResult;

/** Result of a latency test: the fastest server, then the end of the test. */
public interface LatencyCallback {
    void onLatencyResult(LatencyResult result);

    void onLatencyFinished();
}
