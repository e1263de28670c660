/*
 * Hands runnables to one handler bound to the main looper, so work posted from any thread runs on
 * the main thread in posting order.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class MainThreadPoster {

    private static final MainThreadPoster INSTANCE = new MainThreadPoster();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static MainThreadPoster getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; the runnable is queued and runs later, even when posted from the main
     * thread.
     */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
