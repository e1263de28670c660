package com.app.booster.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ScreenBroadcastTest {

    @Test
    public void theSceneNotificationStopsAtTheDeviceCheckWhoseMakerNamesAreHidden() {
        // The app start registers it for screen on and user present; its action is the hidden "", so only
        // an intent with that action passes its action check.
        BroadcastReceiver registered = shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).stream()
                .filter(ScreenBroadcast.class::isInstance).findFirst().get();
        registered.onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(0, PreferenceStore.getScreenNotifyTime());
        assertEquals(0, PreferenceStore.getScreenNotifyIndex());
        assertEquals(0, ScreenBroadcast.lastShownIndex);
    }
}
