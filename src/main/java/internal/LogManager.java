/* Stand-in for the outside short-video SDK's log switch (the SDK can't be had). */
package internal;

public final class LogManager {
    private static boolean enabled;

    private LogManager() {
    }

    public static void setEnable(boolean enable) {
        enabled = enable;
    }
}
