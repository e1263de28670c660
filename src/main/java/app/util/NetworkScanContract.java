package app.util;

import com.app.booster.ui.wifi.check.Device;

import java.util.List;

/** What the network tab learns from {@link NetworkScanPresenter}. */
public final class NetworkScanContract {

    private NetworkScanContract() {
    }

    public interface ScanListener {
        void setNetworkName(String networkName);

        /** Called on the presenter's worker thread. */
        void onDevicesLoaded(List<Device> devices);

        void onShareCountChanged(int shareCount);

        void onDeviceCountChanged(long count);
    }
}
