/*
 * Base of the download and upload tests. start runs the subclass's transfer on a new thread, and
 * transfer reports each moved block through onBytes. onBytes adds to the totals, records a rate
 * sample every 200 ms and posts progress. It also tells transfer when to stop, either after 10 s
 * or on cancel. When transfer returns, the overall rate and the list of samples are posted as
 * onFinished; an exception is posted as onError, unless the test was cancelled.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** A timed transfer with the speed-test server on a worker thread; reports reach the listener on the main thread. */
abstract class TransferTest {

    /** A test stops after this long even if the transfer goes on. */
    static final long MAX_DURATION_MS = 10_000;
    private static final long SAMPLE_MS = 200;

    final TestClientFactory.TestClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Long> samples = new ArrayList<>();
    private TransferCallback listener;
    /**
     * Set by cancel on the caller's thread and read by the worker, hence volatile.
     */
    volatile boolean cancelled;
    /**
     * A subclass stores its HTTP call here before running it, so cancel can abort it from another
     * thread.
     */
    volatile Call call;
    private long startTime;
    private long sampleTime;
    private long sampleBytes;
    private long totalBytes;

    TransferTest(TestClientFactory.TestClient client) {
        this.client = client;
    }

    public void setListener(TransferCallback listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(() -> {
            // Both clocks start together, so the first sample covers the time from the start.
            startTime = sampleTime = System.currentTimeMillis();
            try {
                transfer();
                // After cancel, neither onFinished nor onError is posted, even though transfer may
                // have ended with an exception.
                if (!cancelled) {
                    // For example, 5,000,000 bytes in 10,000 ms give 5,000,000 × 8 × 1000 / 10,000
                    // = 4,000,000 bits per second.
                    long rate = rate(totalBytes, System.currentTimeMillis() - startTime);
                    // The listener gets a copy taken on the worker thread, not the list that
                    // onBytes keeps writing to.
                    List<Long> result = new ArrayList<>(samples);
                    post(() -> listener.onFinished(rate, result));
                }
            } catch (Exception e) {
                if (!cancelled) {
                    post(() -> listener.onError(e));
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
        Call current = call;
        if (current != null) {
            // Aborting the call makes the blocked transfer throw, and the cancelled flag then
            // keeps that error from being reported.
            current.cancel();
        }
    }

    /** Moves the data, calling {@link #onBytes} as it goes. */
    abstract void transfer() throws Exception;

    /** Counts moved bytes; false once the test should stop. */
    boolean onBytes(long count, float percent) {
        totalBytes += count;
        sampleBytes += count;
        long now = System.currentTimeMillis();
        // A sample spans at least 200 ms of byte counts; smaller blocks in between are only added
        // up.
        if (now - sampleTime >= SAMPLE_MS) {
            long sample = rate(sampleBytes, now - sampleTime);
            samples.add(sample);
            sampleTime = now;
            sampleBytes = 0;
            post(() -> listener.onProgress(percent, sample));
        }
        // The transfer code should stop as soon as this is false, whether from cancel or after 10
        // s counted from start.
        return !cancelled && now - startTime < MAX_DURATION_MS;
    }

    static long rate(long bytes, long millis) {
        // Math.max keeps a zero interval from dividing by zero.
        return bytes * 8 * 1000 / Math.max(1, millis);
    }

    private void post(Runnable report) {
        // Without a listener, reports are dropped rather than posted.
        if (listener != null) {
            mainHandler.post(report);
        }
    }
}
