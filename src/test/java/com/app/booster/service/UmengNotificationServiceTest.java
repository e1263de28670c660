/*
 * Starts the push-receiving service with a JSON message in an extra. It checks that the service
 * forwards the message unchanged, under the same extra key, by starting MyUMNotificationService.
 */
package com.app.booster.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.util.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UmengNotificationServiceTest {

    @Test
    public void aPushMessageIsHandedToTheNotificationService() {
        String message = "{\"body\":{\"title\":\"Hi\",\"text\":\"News\",\"url\":\"https://example.com/n\"}}";
        Intent push = new Intent(RuntimeEnvironment.getApplication(), UmengNotificationService.class)
                .putExtra(StringDecoder.decode(""), message);
        // startCommand runs onStartCommand with flags 0 and start id 1. The forwarded start is
        // then read back from the shadow application's queue of started services.
        Robolectric.buildService(UmengNotificationService.class, push).create().startCommand(0, 1);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyUMNotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals(message, started.getStringExtra(StringDecoder.decode("")));
    }
}
