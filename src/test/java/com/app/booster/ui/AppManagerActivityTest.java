/*
 * Tests the app manager screen twice. Opened bare, the list is still loading and uninstall is
 * disabled. Opened with three installed packages and a shadow of AppManager that grants usage
 * access and reports fixed storage sizes, the second test pumps the main looper until the progress
 * layout hides. It then reads rows straight from the list adapter to check ordering by size and by
 * name, and the uninstall total for checked rows.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.util.AppManager;
import app.util.FileSizeFormatter;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    /**
     * Sizes are in binary megabytes: 1024 * 1024 = 1048576 bytes, so 20 * MB is 20971520.
     */
    private static final long MB = 1024 * 1024;

    /**
     * The input the hidden strings hold back: AppManager made past its hidden (empty) table name, usage
     * access granted (its app-op name is hidden) and each app's storage as StorageStatsManager (asked for
     * under a hidden name) would report it: 20 MB for Beta, 5 MB for the others.
     */
    @Implements(AppManager.class)
    public static class AppManagerPastHiddenStrings {
        /**
         * The empty body replaces AppManager's constructor, so none of the setup that constructor
         * would do runs.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected static boolean hasUsageAccess(Context ctx) {
            return true;
        }

        @Implementation
        protected long getAppStorageSize(Context context, ApplicationInfo app) {
            // Any package ending in beta reports 20 MB, and com.example.alpha and
            // com.example.gamma report 5 MB each. Beta must therefore sort first by size, while
            // Alpha and Gamma tie.
            return app.packageName.endsWith("beta") ? 20 * MB : 5 * MB;
        }
    }

    @Test
    public void theAppListOpensLoadingAndUninstallWantsAChoice() {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_manager), ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());
        View uninstall = activity.findViewById(R.id.uninstall_apps);
        assertFalse(uninstall.isEnabled());

        // With no row checked, the uninstall action only shows the toast asking for a choice.
        activity.uninstallLoadAd();
        assertEquals(activity.getString(R.string.uninstall_app_btn_non_tip), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets nonLocalizedLabel so the package manager returns that label directly as the app name,
     * with no resource lookup.
     */
    private static void install(Context context, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Asks the adapter for a freshly inflated row (no convert view) and reads one text field, so
     * the result is what the adapter binds for that position.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = AppManagerPastHiddenStrings.class)
    public void theInstalledAppsShowTheirNamesAndSizesSortedBySizeOrNameAndTheUninstallTotal() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        install(context, "com.example.alpha", "Alpha");
        install(context, "com.example.beta", "Beta");
        install(context, "com.example.gamma", "Gamma");
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        // Loading runs off the main thread. Each round sleeps 20 ms for it, then runs 20 ms of
        // main looper work, for at most 100 rounds, stopping once the progress layout is no longer
        // VISIBLE.
        for (int i = 0; i < 100 && activity.findViewById(R.id.progress_layout).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        ListView list = activity.findViewById(R.id.all_apps_list);
        // largest first
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Beta", row(list, 0, R.id.app_name));
        assertEquals(FileSizeFormatter.format(20 * MB), row(list, 0, R.id.app_size));
        assertEquals(FileSizeFormatter.format(5 * MB), row(list, 1, R.id.app_size));
        // apps of the same size keep the list's order
        assertEquals("Alpha", row(list, 1, R.id.app_name));
        assertEquals("Gamma", row(list, 2, R.id.app_name));

        // Sorting by name puts the rows in the order Alpha, Beta, Gamma.
        activity.findViewById(R.id.orderby_yname).performClick();
        assertEquals("Alpha", row(list, 0, R.id.app_name));
        assertEquals("Beta", row(list, 1, R.id.app_name));
        assertEquals("Gamma", row(list, 2, R.id.app_name));
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.switch_compat)).setChecked(true);
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.switch_compat)).setChecked(true);
        // Checking rows 0 and 1 (Alpha at 5 MB, Beta at 20 MB) must make the button show their
        // sum, 25 MB.
        assertEquals(activity.getString(R.string.uninstall_apps_size, FileSizeFormatter.format(25 * MB)),
                ((TextView) activity.findViewById(R.id.uninstall_apps)).getText().toString());

        // Switching back to size order puts the 20 MB Beta on top again.
        activity.findViewById(R.id.orderby_ysize).performClick();
        assertEquals("Beta", row(list, 0, R.id.app_name));
    }
}
