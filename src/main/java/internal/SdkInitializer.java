package internal;

/** The module's start: it keeps the settings given. */
public final class SdkInitializer {
    private static Object config;

    private SdkInitializer() {
    }

    public static void init(Object sdkConfig) {
        config = sdkConfig;
    }
}
