package util;

/** Called when a screen is closed: asks the VM to free what that screen held. */
public final class ResourceCleaner {

    private ResourceCleaner() {
    }

    public static void release() {
        Runtime.getRuntime().gc();
    }
}
