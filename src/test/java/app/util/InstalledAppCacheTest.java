/*
 * Installs five packages into the shadow PackageManager, each with a different mix of system flag,
 * enabled flag and launcher entry. It then checks InstalledAppCache's QueryFilter results, its
 * lookups by package name, its uid mapping, its system-uid test and its fallback info for a
 * package that is not installed. The cache is obtained through getInstance on the application.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppCacheTest {

    private Application app;
    private ShadowPackageManager pm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shadow lets the test install packages and launcher activities directly.
        pm = shadowOf(app.getPackageManager());
    }

    /**
     * Sets the uid, the enabled flag and FLAG_SYSTEM when system is true. When launcher is true it
     * also registers a MAIN/LAUNCHER activity named pkg + ".Main", resolved for an intent limited
     * to that package.
     */
    static PackageInfo install(ShadowPackageManager pm, String pkg, int uid, boolean system, boolean enabled,
                               boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.enabled = enabled;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pm.installPackage(info);
        if (launcher) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            ri.activityInfo.applicationInfo = info.applicationInfo;
            pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(pkg), ri);
        }
        return info;
    }

    /**
     * Sorts the package names so the results can be compared without depending on their order.
     */
    private static List<String> names(List<AppInfo2> apps) {
        List<String> out = new ArrayList<>();
        for (AppInfo2 a : apps) {
            out.add(a.packageName);
        }
        Collections.sort(out);
        return out;
    }

    @Test
    public void filtersInstalledAppsBySystemLauncherEnabledAndSelf() {
        install(pm, "a.user", 10100, false, true, true);
        install(pm, "b.system.service", 1000, true, true, false);
        install(pm, "c.system.launcher", 10102, true, true, true);
        install(pm, "d.user.disabled", 10103, false, false, true);
        install(pm, "e.user.nolauncher", 10104, false, true, false);
        InstalledAppCache cache = InstalledAppCache.getInstance(app);

        InstalledAppCache.QueryFilter filter = new InstalledAppCache.QueryFilter();
        filter.includeSystem = false;
        // With system apps excluded, c.system.launcher still shows because of its launcher entry,
        // and e.user.nolauncher shows as a plain user app. b (system, no launcher), d (disabled)
        // and this app's own package are left out.
        List<String> visible = names(cache.getAppsFiltered(filter));
        assertTrue(visible.contains("a.user"));
        assertTrue(visible.contains("c.system.launcher"));
        assertTrue(visible.contains("e.user.nolauncher"));
        assertFalse(visible.contains("b.system.service"));
        assertFalse(visible.contains("d.user.disabled"));
        assertFalse(visible.contains(app.getPackageName()));

        filter.includeLauncher = false;
        filter.launchableOnly = true;
        // Without the launcher exception and with launchable apps only, a.user is the one left. c
        // is system, e has no launcher and d is disabled.
        assertEquals(Collections.singletonList("a.user"), names(cache.getAppsFiltered(filter)));

        // findEnabledApp gives null for a disabled package, and the checked variant with true
        // gives null for one without a launcher.
        assertNull(cache.findEnabledApp("d.user.disabled"));
        assertNull(cache.findEnabledAppChecked("e.user.nolauncher", true));
        // The uid comes from the installed ApplicationInfo; an unknown package gives -1.
        assertEquals(10100, cache.getUidForPackage("a.user"));
        assertEquals(-1, cache.getUidForPackage("not.installed"));
        // Uid 999 belongs to no installed package yet counts as system. 10102 counts through its
        // system-flagged package, and 10100 is a user app.
        assertTrue(cache.isSystemUid(999));
        assertTrue(cache.isSystemUid(10102));
        assertFalse(cache.isSystemUid(10100));

        // For an unknown package the fallback carries only the name, is disabled and reports uid
        // -1.
        AppInfo2 fallback = cache.getAppOrFallback("not.installed");
        assertEquals("not.installed", fallback.packageName);
        assertFalse(fallback.enabled);
        assertEquals(-1, fallback.getUid());
    }
}
