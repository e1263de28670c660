/* Stand-in for the outside short-video SDK's start (the SDK can't be had): it keeps the settings given. */
package internal;

public final class SdkInitializer {
    private static Object config;

    private SdkInitializer() {
    }

    public static void init(Object sdkConfig) {
        config = sdkConfig;
    }
}
