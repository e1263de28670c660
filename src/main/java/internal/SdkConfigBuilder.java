/*
 * Collects a DeviceInfo and an enabled flag through chained setters. build returns this same
 * object, so the builder is itself the settings. The fields are package-private, so only this
 * package reads them.
 */
package internal;

/** The module's start settings. */
public final class SdkConfigBuilder {
    DeviceInfo deviceInfo;
    boolean enabled;

    private SdkConfigBuilder() {
    }

    public static SdkConfigBuilder newBuilder() {
        return new SdkConfigBuilder();
    }

    public SdkConfigBuilder setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public SdkConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public SdkConfigBuilder build() {
        return this;
    }
}
