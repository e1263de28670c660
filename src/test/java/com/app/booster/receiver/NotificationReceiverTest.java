/*
 * Tests the scan-and-alert path that starts when the screen turns on. The receive helper sends
 * ACTION_SCREEN_ON, lets background work and main-looper tasks run, and collects the
 * NotificationHelper methods that each alert reached. The test sets the last scan time and the
 * last junk-alert time in the preference store to choose which alerts appear. The CPU and memory
 * alerts come back in every case here, and the clean alert appears only once a junk file exists
 * and no junk alert was made recently.
 */
package com.app.booster.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;
import app.util.ThreadUtils;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /**
     * The screen comes on: the receiver the app's start registered runs the scan and every alert it schedules;
     * returns the NotificationHelper methods the alerts stopped in.
     */
    private static Set<String> receive() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Set<String> stops = new HashSet<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Each of the five rounds queues a marker task on the background runner and waits up to 10
        // seconds for it. It then runs main-looper tasks until none are scheduled, since work on
        // either side can schedule more.
        for (int round = 0; round < 5; round++) {
            CountDownLatch background = new CountDownLatch(1);
            ThreadUtils.runInBackground(background::countDown);
            assertTrue(background.await(10, TimeUnit.SECONDS));
            // A zero time for the next task means the main queue is empty.
            while (!main.getNextScheduledTaskTime().isZero()) {
                try {
                    main.runToNextTask();
                } catch (NullPointerException e) {
                    // getSystemService("") gives no NotificationManager
                    for (StackTraceElement frame : e.getStackTrace()) {
                        // Only the first NotificationHelper frame counts, which gives the helper
                        // method the alert stopped in.
                        if (frame.getClassName().equals("app.util.NotificationHelper")) {
                            stops.add(frame.getMethodName());
                            break;
                        }
                    }
                }
            }
        }
        return stops;
    }

    @Test
    public void aScanFiveMinutesOldStartsANewOneThatEndsInTheJunkAlertWhenItFindsJunk() throws InterruptedException, IOException {
        PreferenceStore prefs = PreferenceStore.getInstance();
        Set<String> guards = new HashSet<>(Arrays.asList("showCpuNotification", "showMemNotification"));
        // A scan four minutes old gives only the CPU and memory alerts.
        prefs.setLastScanTime(System.currentTimeMillis() - 4 * 60 * 1000);
        assertEquals(guards, receive());

        // a scan that finds nothing: no junk alert
        prefs.setLastScanTime(System.currentTimeMillis() - 5 * 60 * 1000);
        assertEquals(guards, receive());

        // Writes a 20,000-byte file at the top of external storage for the next scan to find as
        // junk.
        try (FileOutputStream junk = new FileOutputStream(Environment.getExternalStorageDirectory() + "/old.log")) {
            junk.write(new byte[20000]);
        }
        prefs.setLastScanTime(System.currentTimeMillis() - 5 * 60 * 1000);
        Set<String> stops = receive();
        assertTrue(stops.toString(), stops.containsAll(guards) && stops.contains("showCleanNotification"));
        assertEquals(0, prefs.getTrashNotifyTime());

        // a junk alert within 90 minutes: the scan runs, no second alert
        prefs.setTrashNotifyTime(System.currentTimeMillis() - 80 * 60 * 1000);
        assertEquals(guards, receive());
    }
}
