package app.util;

import java.util.Locale;

/** Puts rule paths and their root keys into one form, so equal paths find the same rows. */
public final class ReflectHelper {
    private ReflectHelper() {
    }

    /** Trimmed, with single separators and no trailing one. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String normalized = path.trim().replaceAll("/{2,}", "/");
        while (normalized.length() > 1 && normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    /** A root folder name compared without case, as shared storage does. */
    public static String normalizeKey(String key) {
        return key == null ? null : key.trim().toLowerCase(Locale.ROOT);
    }
}
