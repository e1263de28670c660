/*
 * Decides whether a component name is usable through one shared instance. It first rejects
 * components whose enabled setting is explicitly disabled, or whose package is unknown, then looks
 * the name up as an activity, a service and a receiver in turn. The first lookup that succeeds
 * gives true; a component that matches none of the three, such as a content provider, gives false.
 */
package app.util;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.app.booster.app.BoostApplication;

/** Tells whether a component of an installed app exists and is not switched off. */
public final class PackageChecker {

    private static final PackageChecker INSTANCE = new PackageChecker();

    private PackageChecker() {
    }

    public static PackageChecker getInstance() {
        return INSTANCE;
    }

    public boolean isResolvable(ComponentName component) {
        PackageManager pm = BoostApplication.getInstance().getPackageManager();
        try {
            // Only an explicit disabled state rejects here; the default state falls through to the
            // lookups.
            if (pm.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                return false;
            }
        } catch (IllegalArgumentException unknownPackage) {
            // The package manager throws this for a component whose package is not installed.
            return false;
        }
        try {
            pm.getActivityInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException notActivity) {
            // a service or receiver
        }
        try {
            pm.getServiceInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException notService) {
            // a receiver
        }
        try {
            pm.getReceiverInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
