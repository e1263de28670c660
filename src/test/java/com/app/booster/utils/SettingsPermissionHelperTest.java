/*
 * Checks the relay screen used by SettingsPermissionHelper. The caller starts it for a result
 * under the caller's own request code, and the relay finishes with RESULT_CANCELED when a
 * broadcast with the expected action reaches it. The relay is built from the exact intent the
 * caller started, so it sees the same extras.
 */
package com.app.booster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsPermissionHelperTest {

    @Test
    public void theRelayScreenStartsForResultAndItsFinishBroadcastCancelsIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsPermissionHelper.startSettingsForResult(caller, SettingsPermissionHelper.TYPE_SETTINGS_ONE, 7);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(SettingsPermissionHelper.RelayActivity.class.getName(), started.intent.getComponent().getClassName());

        SettingsPermissionHelper.RelayActivity relay =
                Robolectric.buildActivity(SettingsPermissionHelper.RelayActivity.class, started.intent).setup().get();
        // The broadcast is sent from the relay's own context and reaches the relay only once the
        // main looper is idled.
        relay.sendBroadcast(new Intent(""));
        ShadowLooper.idleMainLooper();
        assertTrue(relay.isFinishing());
        // The relay set no result of its own, so it reports the canceled code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(relay).getResultCode());
    }
}
