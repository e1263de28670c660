package util;

import java.util.Locale;

/** Texts of the network details made from rates in bits per second. */
public final class SpeedFormatter {

    private static final String NONE = "--";

    private SpeedFormatter() {
    }

    /** "850 Kbps" below 1 Mbit/s, else e.g. "12.5 Mbps". */
    public static String formatBandwidth(long bitsPerSecond) {
        if (bitsPerSecond < 1_000_000) {
            return String.format(Locale.US, "%d Kbps", bitsPerSecond / 1000);
        }
        return String.format(Locale.US, "%.1f Mbps", bitsPerSecond / 1_000_000.0);
    }

    /**
     * Time to move {@code size} {@code unit}s ("B", "KB", "MB" or "GB", 1024-based) at the rate, e.g. "2min 5s";
     * "--" when the rate is zero or the unit unknown.
     */
    public static String estimateTime(int size, long bitsPerSecond, Object unit) {
        long unitBytes;
        switch (String.valueOf(unit).toUpperCase(Locale.US)) {
            case "B": unitBytes = 1L; break;
            case "KB": unitBytes = 1L << 10; break;
            case "MB": unitBytes = 1L << 20; break;
            case "GB": unitBytes = 1L << 30; break;
            default: return NONE;
        }
        if (bitsPerSecond <= 0) {
            return NONE;
        }
        long seconds = (long) Math.ceil(size * unitBytes * 8.0 / bitsPerSecond);
        if (seconds < 60) {
            return seconds + "s";
        }
        if (seconds < 3600) {
            return (seconds / 60) + "min " + (seconds % 60) + "s";
        }
        return (seconds / 3600) + "h " + (seconds % 3600 / 60) + "min";
    }
}
