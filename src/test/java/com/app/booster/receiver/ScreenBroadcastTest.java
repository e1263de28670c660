package com.app.booster.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        // The receiver's action is the hidden "", so this intent passes its action check.
        new ScreenBroadcast().onReceive(RuntimeEnvironment.getApplication(), new Intent(""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(0, PreferenceStore.getScreenNotifyTime());
        assertEquals(0, PreferenceStore.getScreenNotifyIndex());
        assertEquals(0, ScreenBroadcast.lastShownIndex);
    }
}
