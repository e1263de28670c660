package app.util;

import android.os.SystemClock;

/** Stop watches by index: the last run's time and the total of all runs, in ms. */
public class TimerStat {

    private final long[] started;
    private final long[] totals;

    public TimerStat(int count) {
        started = new long[count];
        totals = new long[count];
    }

    public void start(int index) {
        started[index] = SystemClock.elapsedRealtime();
    }

    public long stop(int index) {
        long time = SystemClock.elapsedRealtime() - started[index];
        totals[index] += time;
        return time;
    }

    public long total(int index) {
        return totals[index];
    }
}
