package util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Texts of the network details made from rates in bits per second. */
public final class SpeedFormatter {

    private static final String NONE = "--";

    private static final SpeedFormatter INSTANCE = new SpeedFormatter();

    private final Formatter formatter = new Formatter();

    private SpeedFormatter() {
    }

    public static SpeedFormatter getInstance() {
        return INSTANCE;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    /** A rate split into number and unit for the speed dashboard. */
    public static final class Formatter {
        public static final String KEY_SPEED = "speed";
        public static final String KEY_UNIT = "unit";

        /** e.g. {speed=850, unit=Kbps} below 1 Mbit/s, else {speed=12.5, unit=Mbps}. */
        public Map<String, String> toMap(long bitsPerSecond) {
            Map<String, String> map = new HashMap<>();
            if (bitsPerSecond < 1_000_000) {
                map.put(KEY_SPEED, String.valueOf(bitsPerSecond / 1000));
                map.put(KEY_UNIT, "Kbps");
            } else {
                map.put(KEY_SPEED, String.format(Locale.US, "%.1f", bitsPerSecond / 1_000_000.0));
                map.put(KEY_UNIT, "Mbps");
            }
            return map;
        }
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
