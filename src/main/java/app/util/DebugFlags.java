package app.util;

/** Switches for debug logging; off in this build. */
public final class DebugFlags {
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static boolean enabled = BuildConfig.DEBUG;

    private DebugFlags() {
    }
}
