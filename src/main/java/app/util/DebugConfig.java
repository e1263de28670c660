/*
 * Holds a mutable debug-logging switch, initially the build's DEBUG flag.
 */
package app.util;

/**
 * <p>调试日志开关</p>
 */
public final class DebugConfig {

    public static boolean enabled = BuildConfig.DEBUG;

    private DebugConfig() {
    }
}
