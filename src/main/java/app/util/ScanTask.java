/*
 * Runs a junk scan rooted at the external storage directory and hands its progress to registered
 * callbacks on the main thread. create builds a Forwarder holding the first callback and passes it
 * to ScanConfig as the scan's observer. The Forwarder sends each scanner event to every callback
 * in its list, and removeListener drops a callback from that list.
 */
package app.util;

import android.os.Environment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A junk scan over external storage started for a {@link ScanCallback}: it tells its callbacks on the main thread. */
public class ScanTask extends ScanConfig {
    /**
     * The same Forwarder given to the superclass as observer is kept here, so listeners can be
     * removed later.
     */
    private final Forwarder forwarder;

    private ScanTask(Forwarder forwarder) {
        super(new String[]{Environment.getExternalStorageDirectory().getPath()}, 10000, forwarder);
        this.forwarder = forwarder;
    }

    static ScanTask create(ScanCallback callback) {
        Forwarder forwarder = new Forwarder();
        forwarder.callbacks.add(callback);
        return new ScanTask(forwarder);
    }

    public void removeListener(ScanCallback callback) {
        forwarder.callbacks.remove(callback);
    }

    /** Stops the scan at its scanners' next item; {@code mayInterrupt} is there for the callers' form. */
    public void cancel(boolean mayInterrupt) {
        // Locks the inherited scanners list so it does not change while its first scanner is read;
        // with no scanner in the list the call does nothing.
        synchronized (scanners) {
            if (!scanners.isEmpty()) {
                scanners.get(0).stopScan(true);
            }
        }
    }

    /**
     * Each call wraps this task in a new ScanResult, which reads the size and items from the task
     * itself.
     */
    public ScanResult getScanResult() {
        return new ScanResult(this);
    }

    private static class Forwarder implements Observer {
        /**
         * Copy-on-write, so removing a listener while a loop below runs does not break the
         * iteration; each loop sees the list as it was when the loop began.
         */
        final List<ScanCallback> callbacks = new CopyOnWriteArrayList<>();

        @Override
        public void onProgress(ScanProgress progress) {
            // The values are read here, on the calling thread, before posting, so the main-thread
            // task uses them as they were at this event.
            final String path = progress.getPath();
            final int percent = progress.getPercent();
            final long size = progress.getSize();
            ThreadUtils.runOnMain(() -> {
                for (ScanCallback callback : callbacks) {
                    callback.onScanProgressUpdate(path, percent, size);
                }
            });
        }

        @Override
        public void onCategoryScanned(CleanResult category, long size) {
            ThreadUtils.runOnMain(() -> {
                for (ScanCallback callback : callbacks) {
                    callback.onScanTypeFinish(category, size);
                }
            });
        }

        @Override
        public void onScanEnd(boolean stopped) {
            ThreadUtils.runOnMain(() -> {
                for (ScanCallback callback : callbacks) {
                    // stopped chooses the callback: onScanStop for a stopped scan, onScanFinish
                    // otherwise.
                    if (stopped) {
                        callback.onScanStop();
                    } else {
                        callback.onScanFinish();
                    }
                }
            });
        }
    }
}
