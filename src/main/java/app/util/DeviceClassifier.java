/*
 * Sorts devices found on the network into fixed type codes by testing name, vendor, domain and
 * group against decoded constants and brand tables, then maps each code to a localized label and a
 * drawable icon. getDeviceType runs its tests in a fixed order and returns the first match.
 * getDeviceInfo pairs that result with a name the user saved through saveDeviceName, which is kept
 * in a private SharedPreferences file under the device id and takes priority over the type label.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.ui.wifi.check.Device;

import java.util.HashMap;
import java.util.Map;

public final class DeviceClassifier {
    /**
     * Type codes shared by the classifier, getTypeName and getTypeIcon; any other value gets the
     * fallback label and icon.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ME = 1;
    public static final int TYPE_MACBOOK = 2;
    public static final int TYPE_IPHONE = 3;
    public static final int TYPE_WINDOWS = 4;
    public static final int TYPE_ANDROID = 5;
    public static final int TYPE_ROUTE = 6;
    public static final int TYPE_GATEWAY = 7;

    /**
     * getDeviceType compares keys with the lowercased first space-separated word of the vendor, so
     * a key only matches if it is a lowercase single word.
     */
    public static Map<String, String> androidBrands = new HashMap<String, String>() {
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
     * Consulted only when the device has no group; for a vendor such as "Foo Bar Inc" the
     * looked-up key is "foo".
     */
    public static Map<String, String> routeBrands = new HashMap<String, String>() {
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
     * The router table used instead of routeBrands when the device reports a group.
     */
    public static Map<String, String> routerBrandsWithHost = new HashMap<String, String>() {
        {
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
            put(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    };

    public static Map<String, String> gatewayBrands = new HashMap<String, String>() {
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
     * Returns "" for a null vendor or when no rule matches. Rules are tested top-down against the
     * lowercased vendor and the first hit wins, so the two-substring rules must stay ahead of the
     * single-substring ones or they would be shadowed.
     */
    public static String vendorKey(String vendor) {
        if (vendor == null)
            return "";
        if (vendor.toLowerCase().contains(StringDecoder.decode("")) && vendor.toLowerCase().contains(StringDecoder.decode("")))
            return StringDecoder.decode("");
        else if (vendor.toLowerCase().contains(StringDecoder.decode("")) && vendor.toLowerCase().contains(StringDecoder.decode("")))
            return StringDecoder.decode("");
        else if (vendor.toLowerCase().contains(StringDecoder.decode("")))
            return StringDecoder.decode("");
        else if (vendor.toLowerCase().contains(StringDecoder.decode("")))
            return StringDecoder.decode("");
        else if (vendor.toLowerCase().contains(StringDecoder.decode("")))
            return StringDecoder.decode("");
        else if (vendor.toLowerCase().contains(StringDecoder.decode("")))
            return StringDecoder.decode("");
        // Also reached when no rule matched, so callers cannot tell a null vendor apart from an
        // unmatched one.
        return "";
    }

    public static String getTypeName(int type) {
        int resid;
        switch (type) {
            case TYPE_ME:
                resid = R.string.device_me;
                break;
            case TYPE_MACBOOK:
                resid = R.string.device_macbook;
                break;
            case TYPE_IPHONE:
                resid = R.string.device_iphone;
                break;
            case TYPE_WINDOWS:
                resid = R.string.device_windows;
                break;
            case TYPE_ANDROID:
                resid = R.string.device_android;
                break;
            case TYPE_ROUTE:
                resid = R.string.device_route;
                break;
            case TYPE_GATEWAY:
                resid = R.string.device_gateway;
                break;
            default:
                resid = R.string.device_other;
                break;
        }
        // Resolves the label through the application singleton's resources, so it follows the
        // current locale; codes outside 1 to 7, including TYPE_UNKNOWN, give device_other.
        return BoostApplication.getInstance().getResources().getString(resid);
    }

    /**
     * Order decides the result: the name test comes first, then tests that need a vendor, and the
     * Windows and Android tests are repeated in the no-vendor branch. Moving a test changes which
     * type wins for a device that matches several of them.
     */
    public static int getDeviceType(Device device) {
        // Calling equals on the constant lets a null name fail this test instead of throwing.
        if (StringDecoder.decode("").equals(device.name))
            return TYPE_ME;
        else if (device.vendor != null) {
            // With an exact vendor match, the presence of a domain is all that separates
            // TYPE_MACBOOK from TYPE_IPHONE.
            if (device.vendor.equals(StringDecoder.decode(""))) {
                if (device.domain != null)
                    return TYPE_MACBOOK;
                else
                    return TYPE_IPHONE;
            } else if ((routeBrands.containsKey(device.vendor.split(" ")[0].toLowerCase()) && device.group == null)
                    || (routerBrandsWithHost.containsKey(device.vendor.split(" ")[0].toLowerCase()) && device.group != null))
                return TYPE_ROUTE;
            else if (device.vendor.startsWith(StringDecoder.decode("")))
                return TYPE_ANDROID;
            else if (gatewayBrands.containsKey(device.vendor.split(" ")[0].toLowerCase()))
                return TYPE_WINDOWS;
            else if (device.domain != null && device.domain.toLowerCase().endsWith(StringDecoder.decode("")))
                return TYPE_WINDOWS;
            else if (device.group != null && device.group.toLowerCase().equals(StringDecoder.decode("")))
                return TYPE_WINDOWS;
            else if ((device.name != null && device.name.toLowerCase().startsWith(StringDecoder.decode("")))
                    || androidBrands.containsKey(device.vendor.split(" ")[0].toLowerCase()))
                return TYPE_ANDROID;
            // Reached when the vendor is known but no test matched.
            return TYPE_UNKNOWN;
        } else {
            // Without a vendor, the brand tables cannot be used, so only domain suffix, group and
            // name prefix are checked.
            if ((device.domain != null && device.domain.toLowerCase().endsWith(StringDecoder.decode("")))
                    || (device.group != null && device.group.toLowerCase().equals(StringDecoder.decode("")))) {
                return TYPE_WINDOWS;
            } else if (device.name != null && device.name.toLowerCase().startsWith(StringDecoder.decode("")))
                return TYPE_ANDROID;
            return TYPE_UNKNOWN;
        }
    }

    public static Object[] getDeviceInfo(Device device) {
        int type = getDeviceType(device);
        // A name the user saved under device.id takes priority; a missing or empty entry falls
        // back to the localized type label.
        String name = BoostApplication.getInstance().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).getString(device.id, null);
        if (TextUtils.isEmpty(name))
            name = getTypeName(type);
        // Element 0 is the display String and element 1 is the icon resource id boxed as an
        // Integer, so callers must cast both.
        return new Object[] {
            name,
            getTypeIcon(type)
        };
    }

    /**
     * Writes to the same preferences file that getDeviceInfo reads, keyed by device id; a null
     * name removes the entry, so the type label shows again.
     */
    public static void saveDeviceName(String device, String name) {
        SharedPreferences.Editor editor = BoostApplication.getInstance().getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit();
        editor.putString(device, name);
        // commit writes synchronously and its boolean result is discarded.
        editor.commit();
    }

    public static int getTypeIcon(int type) {
        int iconId;
        switch (type) {
            case TYPE_ME:
                iconId = R.drawable.device_mine;
                break;
            case TYPE_MACBOOK:
            // TYPE_MACBOOK and TYPE_IPHONE share one icon but keep separate labels in getTypeName.
            case TYPE_IPHONE:
                iconId = R.drawable.device_apple;
                break;
            case TYPE_ANDROID:
                iconId = R.drawable.device_android;
                break;
            case TYPE_WINDOWS:
                iconId = R.drawable.device_pc;
                break;
            case TYPE_ROUTE:
            // TYPE_ROUTE and TYPE_GATEWAY share the router icon.
            case TYPE_GATEWAY:
                iconId = R.drawable.device_router;
                break;
            default:
                iconId = R.drawable.device_unknown;
                break;
        }
        return iconId;
    }
}
