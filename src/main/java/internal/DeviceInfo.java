/* Stand-in for the outside short-video SDK's device description (the SDK can't be had). */
package internal;

import android.os.Build;

public final class DeviceInfo {
    public final String model = Build.MODEL;
    public final int sdkInt = Build.VERSION.SDK_INT;

    private DeviceInfo() {
    }

    public static DeviceInfo get() {
        return new DeviceInfo();
    }
}
