/*
 * Exercises CrashHandler.uncaughtException with a crash callback that accepts everything, and with
 * the process-wide default handler acting as the handler it passes crashes on to. The first crash
 * goes to the callback and then on to that handler. A second crash at the same clock time reaches
 * neither. Once 20 seconds have passed, a CrashManager filter that rejects everything keeps the
 * callback out, but the crash still reaches the default handler. Both the filter and the default
 * handler are global, so they are reset after each test.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * The default handler in place when the test instance is built, put back by restore().
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        CrashManager.getInstance().setFilter(null);
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** The app's start-up tasks crash on their worker threads (hidden database name): let them end first. */
    private static void awaitStartupWorkers() throws InterruptedException {
        // Polls every 10 ms, for at most 10 seconds, until no thread named "pool-..." is RUNNABLE.
        long end = System.currentTimeMillis() + 10_000;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < end) {
            busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= t.getName().startsWith("pool-") && t.getState() == Thread.State.RUNNABLE;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void aCrashGoesToTheCallbackThenThePreviousHandlerOnceIn20SecondsAndTheFilterHoldsTheCallback()
            throws InterruptedException {
        awaitStartupWorkers();
        // only this thread's crashes count: the app's start-up tasks may crash on their own threads
        Thread test = Thread.currentThread();
        List<Throwable> previous = new ArrayList<>();
        List<Throwable> disposed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Records only the test thread's crashes, so crashes from other threads do not change
            // the counts.
            if (t == test) {
                previous.add(e);
            }
        });
        CrashHandler handler = CrashHandler.getInstance();
        handler.setCrashCallback(new CrashCallback() {
            @Override
            public boolean accepts(Throwable ex) {
                return true;
            }

            @Override
            public void dispose(long time, Thread thread, Throwable ex) {
                if (thread == test) {
                    disposed.add(ex);
                }
            }
        });
        // Moves the clock 30 seconds ahead so the first crash is not treated as following an
        // earlier one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("one"));
        // The second crash comes at the same clock time as the first, so it adds to neither list;
        // both counts stay at 1.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("two"));
        assertEquals(1, disposed.size());
        assertEquals(1, previous.size());

        // 21 seconds later the 20-second window has passed, so the next crash is handled again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        // This filter returns false for every crash. The callback's list stays at 1 while the
        // default handler's grows to 2.
        CrashManager.getInstance().setFilter((ex, thread) -> false);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("three"));
        assertEquals(1, disposed.size());
        assertEquals(2, previous.size());
    }
}
