package app.util;

/** Makes the speed test of the network behind the given router address. */
public final class TestFactory {

    private TestFactory() {
    }

    public static SpeedTestTask create(String gateway) {
        return new SpeedTestTask(gateway);
    }
}
