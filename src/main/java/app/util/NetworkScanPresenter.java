package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.booster.app.BoostApplication;
import com.app.booster.ui.wifi.check.Device;
import com.app.booster.ui.wifi.security.NetSecurityTabFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the devices on the phone's Wi-Fi for the network tab: the phone itself and the neighbours the
 * system's ARP table knows as reachable. Reads only local tables; sends nothing on the network.
 */
public class NetworkScanPresenter {
    /** The kernel's neighbour table: IP, HW type, flags, MAC, mask, device. */
    static File arpTable = new File("/proc/net/arp");
    private static final String ARP_COMPLETE = "0x2";

    private final NetworkScanContract.ScanListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetworkScanPresenter(NetSecurityTabFragment listener) {
        this.listener = listener;
    }

    public void startScan() {
        Context context = BoostApplication.getInstance();
        new Thread(() -> {
            String name = ConnectivityChecker.getNetworkName(context);
            List<Device> devices = findDevices(context);
            mainHandler.post(() -> {
                listener.setNetworkName(name);
                listener.onShareCountChanged(devices.size());
                listener.onDeviceCountChanged(devices.size());
            });
            listener.onDevicesLoaded(devices);
        }, "lan-scan").start();
    }

    static List<Device> findDevices(Context context) {
        List<Device> devices = new ArrayList<>();
        Device self = new Device();
        self.ip = ConnectivityChecker.getInternalIp(context);
        self.name = android.os.Build.MODEL;
        self.id = self.ip;
        devices.add(self);
        try (BufferedReader reader = new BufferedReader(new FileReader(arpTable))) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] cols = line.trim().split("\\s+");
                if (cols.length < 4 || !ARP_COMPLETE.equals(cols[2]) || cols[0].equals(self.ip)) {
                    continue;
                }
                Device device = new Device();
                device.ip = cols[0];
                device.mac = cols[3];
                device.id = cols[3];
                devices.add(device);
            }
        } catch (IOException | SecurityException e) {
            // no table (Android 10+ keeps it from apps): the phone is all that is known
        }
        return devices;
    }
}
