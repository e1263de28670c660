package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class RateAppManagerTest {

    private ConnectivityManager cm;

    @Before
    public void storeInstalledAndOnline() {
        // the store's package name is a hidden string, which reads "" here
        PackageInfo store = new PackageInfo();
        store.packageName = "";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void thePromptIsShownAtMostThreeTimesAnHourApartAndCountsEachShowing() {
        RateAppManager rate = RateAppManager.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(rate.shouldShowRate());

        rate.showRateDialog(activity);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals(1, RatePrefs.getPromptCount());
        assertFalse(rate.shouldShowRate());

        RatePrefs.setLastPromptTime(System.currentTimeMillis() - 61 * 60 * 1000L);
        assertTrue(rate.shouldShowRate());

        RatePrefs.setPromptCount(3);
        assertFalse(rate.shouldShowRate());
    }

    @Test
    public void noPromptOnceRatedOrWhenOffline() {
        RateAppManager rate = RateAppManager.getInstance();
        RatePrefs.setRated(true);
        assertFalse(rate.shouldShowRate());

        RatePrefs.setRated(false);
        assertTrue(rate.shouldShowRate());
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        assertFalse(rate.shouldShowRate());
    }
}
