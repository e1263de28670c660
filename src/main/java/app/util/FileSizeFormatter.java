package app.util;

import android.util.Pair;

import java.util.Locale;

/** Byte counts as text: "512 B", "1.5 KB", "12.3 MB", "2.0 GB". */
public final class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String format(long bytes) {
        Pair<String, String> parts = splitSize(bytes);
        return parts.first + " " + parts.second;
    }

    /** The number (with '.' as decimal point) and the unit apart. */
    public static Pair<String, String> splitSize(long bytes) {
        if (bytes < 1024) {
            return Pair.create(String.valueOf(Math.max(bytes, 0)), UNITS[0]);
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return Pair.create(String.format(Locale.US, "%.1f", value), UNITS[unit]);
    }
}
