/*
 * Tests the home page's nearby Wi-Fi list and its connection dialogs against the shadow
 * WifiManager. The first test feeds two scan results and checks that the stronger network lists
 * first with a lock icon when it is secured. It then lets a connection attempt fail and checks
 * that late ad callbacks and a reordering scan leave the chosen network in place. The second test
 * drives WifiConnectDialog directly: a saved network gets its key updated and is enabled, while a
 * network that cannot be added leaves the dialog open with a failure toast.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.util.WifiConnectDialog;
import app.util.WifiUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Sets only the SSID, the signal level in dBm and the capabilities. A capability string of
     * just [ESS] marks an open network, and a WPA2 entry marks a secured one.
     */
    private static ScanResult result(String ssid, int level, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.level = level;
        r.capabilities = capabilities;
        return r;
    }

    @Test
    public void nearbyNetworksListStrongestFirstAndASecuredOneAsksForItsPassword() throws InterruptedException {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // -50 dBm is stronger than -85 dBm, so Home must list first even though it is second in
        // the scan results.
        shadowOf(wifi).setScanResults(Arrays.asList(result("Cafe", -85, "[ESS]"), result("Home", -50, "[WPA2-PSK-CCMP][ESS]")));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.refreshScanResults();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nearby_wifi_tv).getVisibility());
        RecyclerView list = activity.findViewById(R.id.nearby_wifi_list);
        // The RecyclerView is measured and laid out by hand at 480 by 800 so it binds view
        // holders. Without a layout pass, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Home", ((TextView) first.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_wifi_lock).getVisibility());

        first.performClick();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertEquals("Home", ((TextView) connecting.findViewById(R.id.tv_connecting_wifi_name)).getText().toString());
        // Polls for up to 40 rounds, each a 100 ms sleep plus 100 ms of main looper time, until
        // the connecting dialog closes.
        for (int i = 0; i < 40 && connecting.isShowing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Dialog failed = ShadowDialog.getLatestDialog();
        // an ad that closes after the attempt has failed shows no second failure
        int shown = ShadowDialog.getShownDialogs().size();
        new HomeFragment.AdCallback(fragment).onAdClose();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // a scan that reorders the list meanwhile leaves the chosen network's password asked for
        shadowOf(wifi).setScanResults(Arrays.asList(result("Cafe", -40, "[ESS]"), result("Home", -50, "[WPA2-PSK-CCMP][ESS]")));
        fragment.refreshScanResults();
        failed.findViewById(R.id.tv_wifi_connect_by_pwd).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WifiConnectDialog);
        assertEquals("Home", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_wifi_connect_name)).getText().toString());

        // an ad that loads after the screen has gone is dropped
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        new HomeFragment.AdCallback(fragment).onAdLoaded();
    }

    @Test
    public void thePasswordDialogReusesTheSavedNetworkAndReportsAFailedJoin() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Home is saved first with an old key. setAddNetworkFailure then makes later addNetwork
        // calls fail, so only an update of an existing network can succeed.
        int home = wifi.addNetwork(WifiUtils.createConfiguration("Home", "old", WifiUtils.CipherType.WIFICIPHER_WPA));
        shadowOf(wifi).setAddNetworkFailure();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        Dialog dialog = new WifiConnectDialog(activity, R.style.dialog_wifi_connect, "Home", "[WPA2-PSK-CCMP][ESS]");
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_wifi_password)).setText("secret");
        dialog.findViewById(R.id.btn_wifi_connect).performClick();
        assertFalse(dialog.isShowing());
        // There is still one configured network, now holding the quoted key "secret", and Home's
        // id is the one enabled, so the dialog updated the saved entry instead of adding a new
        // one.
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertEquals("\"secret\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        assertEquals(home, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        // a network not saved yet cannot be added: the dialog says so and stays open
        dialog = new WifiConnectDialog(activity, R.style.dialog_wifi_connect, "Cafe", "[WPA2-PSK-CCMP][ESS]");
        dialog.show();
        dialog.findViewById(R.id.btn_wifi_connect).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.wifi_connect_failed), ShadowToast.getTextOfLatestToast());
    }
}
