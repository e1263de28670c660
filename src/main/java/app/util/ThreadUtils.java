/*
 * Runs work on the main thread, either inline or posted, or on one shared background thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The main thread's handler and one background thread for the screens' work. */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private ThreadUtils() {
    }

    public static void runOnMain(Runnable task) {
        // On the main thread the task runs at once, before this call returns; on any other thread
        // it is queued behind pending main-thread messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        // Always posted, even when called from the main thread.
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runInBackground(Runnable task) {
        // A single thread, so background tasks run one at a time in the order they were submitted.
        BACKGROUND.execute(task);
    }
}
