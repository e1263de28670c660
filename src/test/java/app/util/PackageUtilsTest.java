package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {

    private static PackageInfo withLocation(int location) {
        PackageInfo info = new PackageInfo();
        info.installLocation = location;
        return info;
    }

    @Test
    public void removableFollowsTheAppsInstallLocationOrTheSystemDefault() {
        assertTrue(PackageUtils.isRemovable(withLocation(PackageInfo.INSTALL_LOCATION_AUTO)));
        assertTrue(PackageUtils.isRemovable(withLocation(PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)));
        assertFalse(PackageUtils.isRemovable(withLocation(PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY)));
        // unspecified: movable only where the system default is external (read when the class loads)
        assertFalse(PackageUtils.isRemovable(withLocation(-1)));
        assertFalse(PackageUtils.isRemovable(null));
    }

    @Test
    public void appFlagsTellDisabledSystemExternalAndMovableApps() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo user = InstalledAppCacheTest.install(pm, "a.user", 10100, false, true, true);
        user.installLocation = PackageInfo.INSTALL_LOCATION_AUTO;
        PackageInfo system = InstalledAppCacheTest.install(pm, "b.system", 1000, true, true, false);
        PackageInfo off = InstalledAppCacheTest.install(pm, "c.off", 10101, false, false, true);
        PackageInfo sd = InstalledAppCacheTest.install(pm, "d.sd", 10102, false, true, true);
        sd.applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        pm.installPackage(sd);

        assertArrayEquals(new boolean[]{true, true}, PackageUtils.getAppFlags(user));
        assertArrayEquals(new boolean[]{false, true}, PackageUtils.getAppFlags(system));
        assertArrayEquals(new boolean[]{false, false}, PackageUtils.getAppFlags(off));
        assertArrayEquals(new boolean[]{true, true}, PackageUtils.getAppFlags(sd));
        assertTrue(PackageUtils.isLaunchable(app, "a.user"));
        assertFalse(PackageUtils.isLaunchable(app, "b.system"));
        assertTrue(PackageUtils.isOnExternalStorage(app, "d.sd"));
        assertNull(PackageUtils.getVersionName("not.installed"));
    }
}
