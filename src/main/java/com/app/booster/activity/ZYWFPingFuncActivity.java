/*
 * Parses the typed target and resolves it on a worker thread. It then opens up to COUNT TCP
 * connections to the host, timing each connect and showing each line as soon as it is done. Every
 * UI change goes back to the main thread through post, which drops it once the screen is
 * destroyed; the same destroyed flag also stops the loop between attempts. The start button stays
 * disabled from the start of a run until finishPing, so only one run goes at a time.
 */
package com.app.booster.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import app.util.ConnectivityChecker;

/**
 * Ping test: times a few connections to a host ("host" or "host:port", port 80 by default; the Wi-Fi's
 * router to begin with) and shows each reply, the loss and the min/avg/max times.
 */
public class ZYWFPingFuncActivity extends BaseActivity {

    static final int COUNT = 4;
    /**
     * Connect timeout for each attempt; any attempt that fails or times out is shown with the
     * timeout line.
     */
    private static final int TIMEOUT_MS = 2000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EditText hostView;
    private TextView startButton;
    private TextView resultView;
    private TextView summaryView;
    /**
     * Written on the main thread in onDestroy and read by the worker thread, hence volatile.
     */
    private volatile boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_func);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_text)).setText(R.string.ping_test);
        hostView = findViewById(R.id.et_ping_host);
        startButton = findViewById(R.id.btn_ping_start);
        resultView = findViewById(R.id.tv_ping_result);
        summaryView = findViewById(R.id.tv_ping_summary);
        if (ConnectivityChecker.isWifiConnected(this)) {
            hostView.setText(ConnectivityChecker.getGatewayAddress(this));
        }
        startButton.setOnClickListener(v -> startPing());
    }

    private void startPing() {
        String target = hostView.getText().toString().trim();
        // An empty or blank target shows the hint as an error and starts nothing.
        if (TextUtils.isEmpty(target)) {
            hostView.setError(getString(R.string.ping_host_hint));
            return;
        }
        startButton.setEnabled(false);
        resultView.setText("");
        summaryView.setText(R.string.ping_running);
        new Thread(() -> ping(target)).start();
    }

    private void ping(String target) {
        int colon = target.lastIndexOf(':');
        // Only a colon after the first character splits host and port: "host:443" gives port 443,
        // while ":443" is taken whole as the host.
        String host = colon > 0 ? target.substring(0, colon) : target;
        int port = 80;
        if (colon > 0) {
            try {
                port = Integer.parseInt(target.substring(colon + 1));
            } catch (NumberFormatException e) {
                // An unparsable port becomes -1, so the range check below reports it with the
                // unknown-host message.
                port = -1;
            }
        }
        InetAddress address;
        try {
            // A port outside 0 to 65535 and a failed lookup both end the run with the unknown-host
            // message.
            if (port < 0 || port > 65535) {
                throw new IllegalArgumentException(target);
            }
            address = InetAddress.getByName(host);
        } catch (Exception e) {
            post(() -> finishPing(getString(R.string.ping_unknown_host, target)));
            return;
        }
        int received = 0;
        // min starts at Long.MAX_VALUE so the first reply replaces it; with no reply it is never
        // shown.
        long min = Long.MAX_VALUE, max = 0, sum = 0;
        for (int i = 0; i < COUNT && !destroyed; i++) {
            long start = System.nanoTime();
            String line;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                // Covers only the connect, in whole milliseconds truncated from nanoseconds.
                long millis = (System.nanoTime() - start) / 1_000_000;
                received++;
                min = Math.min(min, millis);
                max = Math.max(max, millis);
                sum += millis;
                line = getString(R.string.ping_reply, address.getHostAddress(), millis);
            } catch (Exception e) {
                line = getString(R.string.ping_timeout);
            }
            // The lambda needs an effectively final copy of line.
            String shown = line;
            post(() -> resultView.append(shown + "\n"));
        }
        // Integer percent: 3 of 4 received gives (4-3)*100/4 = 25. A run stopped early by destroy
        // counts the untried attempts as lost.
        int loss = (COUNT - received) * 100 / COUNT;
        // With no reply there are no times, so the lost form leaves out min, avg and max and never
        // divides by zero. The average sum/received is truncated, e.g. 10, 12 and 15 ms average
        // 12.
        String summary = received == 0
                ? getString(R.string.ping_summary_lost, COUNT, received, loss)
                : getString(R.string.ping_summary, COUNT, received, loss, min, sum / received, max);
        post(() -> finishPing(summary));
    }

    private void finishPing(String summary) {
        summaryView.setText(summary);
        startButton.setEnabled(true);
    }

    private void post(Runnable update) {
        mainHandler.post(() -> {
            // Checked when the update runs on the main thread, not when it is posted, so updates
            // queued before destroy are dropped too.
            if (!destroyed) {
                update.run();
            }
        });
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
