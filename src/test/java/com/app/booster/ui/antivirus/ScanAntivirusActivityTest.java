/*
 * Runs ScanAntivirusActivity to the end of its scan and checks which screen it hands over to. With
 * USB debugging on and a secure device, the only risk found is the first privacy item and the risk
 * screen opens. With only the secure device, the safe result opens. runUntilNextScreen polls for
 * the next started activity while idling the main looper, and the risk count stored in
 * SessionTracker is checked after each run.
 */
package com.app.booster.ui.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.ScanItem;
import app.util.SessionTracker;

@RunWith(RobolectricTestRunner.class)
public class ScanAntivirusActivityTest {

    /** Idles the main looper while the scan's worker thread runs, until the screen hands on to the next one. */
    static Intent runUntilNextScreen(android.app.Activity activity) throws InterruptedException {
        // Up to 300 rounds of a 20 ms sleep plus 100 ms of looper time, about 6 s of wall time;
        // returns null if nothing was started, and the callers assert against that.
        for (int i = 0; i < 300; i++) {
            // Checked before idling, so an activity already started during setup is returned on
            // the first round.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    @Test
    public void scanWithUsbDebuggingOnHandsTheRisksToTheRiskScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // ADB_ENABLED set to 1 makes USB debugging the single risk the scan reports, as the
        // riskItems check below requires.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // Both tests make the device secure, so the screen lock is not reported as a risk.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        ScanAntivirusActivity activity = Robolectric.buildActivity(ScanAntivirusActivity.class).setup().get();
        assertEquals(activity.getString(R.string.antivirus_scan), ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        Intent next = runUntilNextScreen(activity);
        assertNotNull(next);
        assertEquals(ScanAntivirusRiskActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Progress must read 100 at the moment of the hand-over.
        assertEquals("100", activity.progressText.getText().toString());
        // riskItems must hold exactly one entry, whose name equals the first privacy item.
        assertEquals(Arrays.asList(activity.privacyItems[0]), names(activity.riskItems));
        // the count is kept under a hidden key, which reads "" here
        assertEquals(1, SessionTracker.getInstance().getInt("", 0));
    }

    @Test
    public void scanWithNoRiskOpensTheSafeResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        ScanAntivirusActivity activity = Robolectric.buildActivity(ScanAntivirusActivity.class).setup().get();

        Intent next = runUntilNextScreen(activity);
        assertNotNull(next);
        assertEquals(AntivirusResultActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 proves that a 0 was actually stored, not merely missing.
        assertEquals(0, SessionTracker.getInstance().getInt("", -1));
    }

    /**
     * Collects item names in list order so the risk list can be compared with a plain list of
     * strings.
     */
    private static ArrayList<String> names(java.util.List<ScanItem> items) {
        ArrayList<String> names = new ArrayList<>();
        for (ScanItem item : items) {
            names.add(item.name);
        }
        return names;
    }
}
