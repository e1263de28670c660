package internal;

import android.os.Build;

/** The device the module runs on. */
public final class DeviceInfo {
    public final String model = Build.MODEL;
    public final int sdkInt = Build.VERSION.SDK_INT;

    private DeviceInfo() {
    }

    public static DeviceInfo get() {
        return new DeviceInfo();
    }
}
