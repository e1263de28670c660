/*
 * Measures each server's TCP connect time on a worker thread and reports the fastest through the
 * callback on the main thread. The worker calls measure once per server and keeps the result with
 * the lowest latency. It then posts a single task that gives that result, if any, and then always
 * calls onLatencyFinished.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import com.app.booster.ui.wifi.speedtest.core.latency.LatencyResult;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Latency to a list of servers ("host" or "host:port", port 80 by default): the time a TCP connection takes,
 * best of a few tries. Runs on a worker thread; the fastest server reaches the callback on the main thread.
 */
public class LatencyTester implements Runnable {

    /**
     * Each server is tried this many times, and its best time counts.
     */
    private static final int TRIES = 3;
    /**
     * A try that cannot connect within 2 s is dropped, so an unreachable server can take about 6 s
     * plus name lookup.
     */
    private static final int TIMEOUT_MS = 2000;

    private final List<String> servers;
    private final LatencyCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LatencyTester(List<String> servers, LatencyCallback callback) {
        this.servers = servers;
        this.callback = callback;
    }

    @Override
    public void run() {
        // run itself returns at once; all network work happens on this new thread, so calling run
        // on the main thread does not block it.
        new Thread(() -> {
            LatencyResult best = null;
            for (String server : servers) {
                LatencyResult result = measure(server);
                // Only a strictly lower latency replaces the best one, so on a tie the server
                // earlier in the list wins.
                if (result != null && (best == null || result.getLatency() < best.getLatency())) {
                    best = result;
                }
            }
            // An effectively final copy of best, so the posted lambda can capture it.
            LatencyResult found = best;
            mainHandler.post(() -> {
                if (found != null) {
                    callback.onLatencyResult(found);
                }
                // Called even when the list is empty or no server answered, so the caller always
                // learns that the test ended.
                callback.onLatencyFinished();
            });
        }).start();
    }

    static LatencyResult measure(String server) {
        // The last colon splits off the port: "example.com:8080" gives host "example.com" and port
        // 8080, and "example.com" keeps port 80.
        int colon = server.lastIndexOf(':');
        String host = colon > 0 ? server.substring(0, colon) : server;
        if (host.isEmpty()) {
            return null;
        }
        int port = 80;
        if (colon > 0) {
            try {
                port = Integer.parseInt(server.substring(colon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        long best = -1;
        String address = null;
        for (int i = 0; i < TRIES; i++) {
            // A new address is built on each try, so the host name is looked up again each time; a
            // name that does not resolve ends the measurement with null.
            InetSocketAddress target = new InetSocketAddress(host, port);
            if (target.isUnresolved()) {
                return null;
            }
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(target, TIMEOUT_MS);
                // Nanoseconds are truncated to whole milliseconds, so a connect under 1 ms counts
                // as 0.
                long millis = (System.nanoTime() - start) / 1_000_000;
                if (best < 0 || millis < best) {
                    best = millis;
                }
                // Holds the resolved IP of the last successful try.
                address = target.getAddress().getHostAddress();
            } catch (Exception ignored) {
            }
        }
        // No try connected, so this server takes no part in the comparison.
        if (best < 0) {
            return null;
        }
        LatencyResult result = new LatencyResult();
        result.setLatency((int) best);
        result.setAddress(address);
        result.setLabel(server);
        return result;
    }
}
