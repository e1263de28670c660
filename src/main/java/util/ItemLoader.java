package util;

import com.app.booster.app.BoostApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.ConnectivityChecker;

/** Loads the network-detail items on a thread of its own and tells the listener of each. */
public class ItemLoader {

    /** The devices on the Wi-Fi: this phone and each neighbour the ARP table knows. */
    public static final int TYPE_ONLINE_DEVICES = 8;

    private static final String ARP_TABLE = "/proc/net/arp";
    private static final String NO_MAC = "00:00:00:00:00:00";

    private final List<DataItem> items;
    private final ItemListener listener;

    public ItemLoader(List<DataItem> items, ItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void load() {
        new Thread(() -> {
            for (DataItem item : items) {
                listener.onLoadStart(item.type);
                try {
                    listener.onItemLoaded(item.type, new LoadResult(loadItem(item.type)));
                } catch (IOException | IllegalArgumentException e) {
                    listener.onLoadFailed(item.type, new LoadResult(e));
                }
                listener.onLoadEnd(item.type);
            }
        }).start();
    }

    private Object loadItem(int type) throws IOException {
        if (type != TYPE_ONLINE_DEVICES) {
            throw new IllegalArgumentException("unknown item type " + type);
        }
        String ownIp = ConnectivityChecker.getInternalIp(BoostApplication.getInstance());
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            return readDevices(reader, ownIp);
        }
    }

    /** The phone's IP first, then the IP of each complete entry (flag 0x2) with a MAC address. */
    static List<String> readDevices(BufferedReader arp, String ownIp) throws IOException {
        List<String> ips = new ArrayList<>();
        ips.add(ownIp);
        arp.readLine();
        String line;
        while ((line = arp.readLine()) != null) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length >= 4 && (Integer.decode(cols[2]) & 0x2) != 0 && !NO_MAC.equals(cols[3])
                    && !ips.contains(cols[0])) {
                ips.add(cols[0]);
            }
        }
        return ips;
    }
}
