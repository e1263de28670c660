/* Stand-in for the outside short-video SDK's start settings (the SDK can't be had). */
package internal;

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
