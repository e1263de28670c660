package app.util;

import java.util.Calendar;
import java.util.Locale;

/** Time formatting. */
public final class TimeUtils {

    static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private TimeUtils() {
    }

    /** Whether {@code time} falls on today's date. */
    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /** Whether a result stored at {@code time} still stands at {@code now}: both on the same date. */
    public static boolean isExpired(long time, long now) {
        return isSameDay(time, now);
    }

    /** Whether a day or more has passed since {@code time} (a tip shown then may show again). */
    public static boolean isOverdue(long time) {
        return System.currentTimeMillis() - time >= DAY_MS;
    }

    private static boolean isSameDay(long a, long b) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(a);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(b);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** A duration in seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(int seconds) {
        int s = Math.max(seconds, 0);
        int hours = s / 3600;
        int minutes = s % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, s % 60);
    }
}
