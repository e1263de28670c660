/*
 * Maps a scanned network device to one of the type codes below, and maps that code to a localized
 * label and a drawable icon. getDeviceType reads the device's host name, vendor, local name and OS
 * name and walks an ordered chain of tests where the first match wins. It looks up the vendor maps
 * by key only. getDeviceNameAndIcon combines that type with a user-chosen name that saveDeviceName
 * stores in private shared preferences keyed by MAC address, so a saved name overrides the type
 * label. Strings and preferences come from the application singleton.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.ui.wifi.check.Device;

import java.util.HashMap;

public final class DeviceTypeHelper {

    /**
     * 未知设备
     */
    public static final int DEVICE_TYPE_UNKNOWN = 0;

    /**
     * 当前连接设备类型
     */
    public static final int DEVICE_TYPE_ME = 1;

    /**
     * Mac设备类型
     */
    public static final int DEVICE_TYPE_MACBOOK = 2;

    /**
     * Iphone
     */
    public static final int DEVICE_TYPE_IPHONE = 3;

    /**
     * Windows PC
     */
    public static final int DEVICE_TYPE_WINDOWS = 4;

    /**
     * Android OS
     */
    public static final int DEVICE_TYPE_ANDROID = 5;
    /**
     * 路由器
     */
    public static final int DEVICE_TYPE_ROUTER = 6;
    /**
     * 网关设备
     */
    public static final int DEVICE_TYPE_GATEWAY = 7;


    /**
     * Each map is filled once in an anonymous HashMap subclass's instance initializer.
     * getDeviceType only calls containsKey with the lowercased first space-separated word of the
     * vendor, so only lowercase keys can match, and no value is read in this class.
     */
    public static java.util.Map<String, String> ANDROID_VENDORS = new HashMap<String, String>() {
        {
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    };

    /**
     * A router vendor key counts only when the device reports no OS name; when an OS name is
     * present, ROUTER_MODELS is checked instead.
     */
    public static java.util.Map<String, String> ROUTER_VENDORS = new HashMap<String, String>() {
        {
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    };

    /**
     * Consulted only when osName is non-null, using the same lowercased first-word key as the
     * vendor maps.
     */
    public static java.util.Map<String, String> ROUTER_MODELS = new HashMap<String, String>() {

        {
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    };

    /**
     * A key match here marks the device as Windows, but only after the exact-vendor, router and
     * vendor-prefix tests have all failed.
     */
    public static java.util.Map<String, String> PC_VENDORS = new HashMap<String, String>() {


        {
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
        }

    };

    /**
     * Lowercases the name and returns a canonical label for the first decoded substring test it
     * satisfies, or an empty string for null or unmatched input.
     */
    public static String normalizeDeviceName(String deviceName) {
        if (deviceName == null)
            return "";
        // The two-substring tests run first, so a name containing both parts gets the combined
        // label rather than the one a single-part test below would give.
        if (deviceName.toLowerCase().contains(StringDecoder.decode("")) && deviceName.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else if (deviceName.toLowerCase().contains(StringDecoder.decode("")) && deviceName.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else if (deviceName.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else if (deviceName.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else if (deviceName.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else if (deviceName.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        } else {
            // Callers get an empty string, not null, for a name that matches no pattern.
            return "";
        }
    }

        /**
         * 获取设备类型定义名称
         */
        public static String getDeviceTypeName(int type) {
            // Stays device_other for DEVICE_TYPE_UNKNOWN and for any code the switch does not
            // list.
            int nameId = R.string.device_other;

            switch (type) {
                case DEVICE_TYPE_ME:
                    nameId = R.string.device_me;
                    break;
                case DEVICE_TYPE_MACBOOK:
                    nameId = R.string.device_macbook;
                    break;
                case DEVICE_TYPE_IPHONE:
                    nameId = R.string.device_iphone;
                    break;
                case DEVICE_TYPE_WINDOWS:
                    nameId = R.string.device_windows;
                    break;
                case DEVICE_TYPE_ANDROID:
                    nameId = R.string.device_android;
                    break;
                case DEVICE_TYPE_ROUTER:
                    nameId = R.string.device_route;
                    break;
                case DEVICE_TYPE_GATEWAY:
                    nameId = R.string.device_gateway;
                    break;
            }

            // Resolved through BoostApplication.getInstance(), so no Context parameter is needed,
            // but the running application instance must be available.
            return BoostApplication.getInstance().getResources().getString(nameId);
        }

        /**
         * 获取设备类型
         */
        public static int getDeviceType(Device device) {
            // Starts as DEVICE_TYPE_UNKNOWN and keeps that value when no test below matches; this
            // method never assigns GATEWAY.
            int type = 0;

            // Calling equals on the decoded constant lets a null hostName simply fail the test
            // instead of throwing.
            if ((StringDecoder.decode("")).equals(device.hostName))
                type = DEVICE_TYPE_ME;
            else {
                // When a vendor is present, the tests run in a fixed order and the first match
                // wins. For example, vendor "Foo Bar Inc" is looked up as key "foo". A router key
                // therefore outranks the Android prefix, the PC key and the Windows name checks.
                if (device.vendor != null) {
                    // An exact vendor match is split on localName: a non-null local name gives
                    // MACBOOK, otherwise IPHONE.
                    if (device.vendor.equals(StringDecoder.decode(""))) {
                        if (device.localName != null)
                            type = DEVICE_TYPE_MACBOOK;
                        else
                            type = DEVICE_TYPE_IPHONE;
                    } else if ((ROUTER_VENDORS.containsKey(device.vendor.split(" ")[0].toLowerCase()) && device.osName == null)
                            || (ROUTER_MODELS.containsKey(device.vendor.split(" ")[0].toLowerCase()) && device.osName != null))
                        type = DEVICE_TYPE_ROUTER;
                    else if (device.vendor.startsWith(StringDecoder.decode("")))
                        type = DEVICE_TYPE_ANDROID;
                    else if (PC_VENDORS.containsKey(device.vendor.split(" ")[0].toLowerCase()) ||
                            ((device.localName != null && device.localName.toLowerCase().endsWith(StringDecoder.decode("")))
                                    || (device.osName != null && device.osName.toLowerCase().equals(StringDecoder.decode(""))))
                    )
                        type = DEVICE_TYPE_WINDOWS;
                    else if ((device.hostName != null && device.hostName.toLowerCase().startsWith(StringDecoder.decode("")))
                            || ANDROID_VENDORS.containsKey(device.vendor.split(" ")[0].toLowerCase()))
                        type = DEVICE_TYPE_ANDROID;
                } else {
                    // Without a vendor, Windows needs either a non-null osName plus a matching
                    // localName suffix, or an exact osName match. Android needs a host-name
                    // prefix, and anything else stays unknown.
                    if ((device.osName != null && device.localName != null && device.localName.toLowerCase().endsWith(StringDecoder.decode("")))
                            || (device.osName != null && device.osName.toLowerCase().equals(StringDecoder.decode(""))))
                        type = DEVICE_TYPE_WINDOWS;
                    else if ((device.hostName != null && device.hostName.toLowerCase().startsWith(StringDecoder.decode(""))))
                        type = DEVICE_TYPE_ANDROID;
                }
            }
            return type;
        }

        /**
         * 获取设备名称及图标
         */
        public static Object[] getDeviceNameAndIcon(Device device) {
            // Returns a two-element array: the display name as a String and the drawable id boxed
            // as an Integer.
            int type = getDeviceType(device);
            // Reads the same preferences file that saveDeviceName writes, keyed by MAC address; a
            // missing entry gives null.
            String deviceName = BoostApplication.getInstance().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).getString(device.mac, null);

            // A null or empty saved name falls back to the type label, so saving an empty string
            // effectively removes a custom name.
            if (TextUtils.isEmpty(deviceName))
                deviceName = getDeviceTypeName(type);

            return new Object[]{deviceName, getDeviceIcon(type)};
        }

        /**
         * 保存设备名字
         */
        public static void saveDeviceName(String deviceMac, String deviceName) {
            // Uses the same decoded preferences file name as getDeviceNameAndIcon, so a name
            // stored here is found there by the same MAC key.
            SharedPreferences.Editor editor = BoostApplication.getInstance().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit();
            editor.putString(deviceMac, deviceName);
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            editor.commit();
        }

        /**
         * 获取设备图标
         */
        public static int getDeviceIcon(int type) {
            int resId;

            // MACBOOK and IPHONE share one icon, as do ROUTER and GATEWAY; UNKNOWN and any
            // unlisted code fall to the default.
            switch (type) {
                case DEVICE_TYPE_ME:
                    resId = R.drawable.device_mine;
                    break;
                case DEVICE_TYPE_MACBOOK:
                case DEVICE_TYPE_IPHONE:
                    resId = R.drawable.device_apple;
                    break;
                case DEVICE_TYPE_WINDOWS:
                    resId = R.drawable.device_pc;
                    break;
                case DEVICE_TYPE_ANDROID:
                    resId = R.drawable.device_android;
                    break;
                case DEVICE_TYPE_ROUTER:
                case DEVICE_TYPE_GATEWAY:
                    resId = R.drawable.device_router;
                    break;
                default:
                    resId = R.drawable.device_unknown;
            }

            return resId;
        }
    }
