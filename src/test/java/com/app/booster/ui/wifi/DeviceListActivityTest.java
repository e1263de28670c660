/*
 * Tests the device list screen and DeviceClassifier. Devices reach the screen as a parcelable list
 * extra; rows are read by asking the list's adapter for fresh views, and a rename goes through the
 * screen's input dialog. The classifier test checks the type, label and icon derived from a
 * device's name field and from names saved under its id.
 */
package com.app.booster.ui.wifi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.ui.wifi.check.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.util.DeviceClassifier;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    /**
     * Sets only the address, MAC and host name; other fields keep their defaults.
     */
    private static Device device(String ip, String mac, String hostName) {
        Device device = new Device();
        device.ip = ip;
        device.mac = mac;
        device.hostName = hostName;
        return device;
    }

    private static String rowName(ListView list, int position) {
        // Passing a null convertView makes the adapter build a new row from its current data,
        // without waiting for the list to lay out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void listsTheDevicesAndARenameShowsInTheList() {
        ArrayList<Device> devices = new ArrayList<>();
        // the phone's own host name is a hidden string (empty)
        devices.add(device("192.168.1.2", "AA:BB", ""));
        devices.add(device("192.168.1.9", "CC:DD", null));
        Intent intent = new Intent(BoostApplication.getInstance(), DeviceListActivity.class)
                .putParcelableArrayListExtra("", devices);
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();

        // Two devices give "2 ", trailing space included.
        assertEquals("2 ", ((TextView) activity.findViewById(R.id.number)).getText().toString());
        // the scan time shares the list's hidden key, so it reads as never
        assertEquals(activity.getString(R.string.device_list_never_detected),
                ((TextView) activity.findViewById(R.id.last_scan_time)).getText().toString());
        ListView list = activity.findViewById(R.id.devs);
        // The devices sit at positions 1 and 2. The one with the empty host name, matching the
        // phone's own name, is labeled as this phone; the other gets the generic label.
        assertEquals(activity.getString(R.string.device_me), rowName(list, 1));
        assertEquals(activity.getString(R.string.device_other), rowName(list, 2));
        assertEquals("192.168.1.9", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.ip)).getText().toString());

        // Clicking position 2 opens the rename dialog; typing "TV" and confirming renames that row
        // alone.
        list.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.et_dialog_input).setText("TV");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals("TV", rowName(list, 2));
        assertEquals(activity.getString(R.string.device_me), rowName(list, 1));
    }

    @Test
    public void theClassifierNamesADeviceByItsSavedNameElseByItsType() {
        Device device = device("192.168.1.5", "EE:FF", null);
        // The id is the key a saved name is stored under.
        device.id = "dev-5";
        device.name = "";
        // With an empty name the device is classified as the phone itself, with the matching label
        // and icon.
        assertEquals(DeviceClassifier.TYPE_ME, DeviceClassifier.getDeviceType(device));
        assertEquals(BoostApplication.getInstance().getString(R.string.device_me), DeviceClassifier.getDeviceInfo(device)[0]);
        assertEquals(R.drawable.device_mine, DeviceClassifier.getDeviceInfo(device)[1]);
        // Once a name is saved under "dev-5", the label at index 0 becomes that name; index 1
        // holds the icon resource.
        DeviceClassifier.saveDeviceName("dev-5", "Laptop");
        assertEquals("Laptop", DeviceClassifier.getDeviceInfo(device)[0]);
        // A null name classifies the device as unknown, with the unknown icon.
        device.name = null;
        assertEquals(DeviceClassifier.TYPE_UNKNOWN, DeviceClassifier.getDeviceType(device));
        assertEquals(R.drawable.device_unknown, DeviceClassifier.getDeviceInfo(device)[1]);
    }
}
