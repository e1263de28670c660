package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import com.app.booster.ui.MainActivity;
import com.app.booster.ui.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private final Locale startLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(startLocale);
        NotificationHelper.clearNotifications();
    }

    private interface Show {
        void run(Context context);
    }

    /** The notification a request code taps: through the splash to the main screen with an action. */
    private static Intent mainTargetOf(Context context, int requestCode) {
        PendingIntent tap = PendingIntent.getActivity(context, requestCode,
                new Intent(context, SplashActivity.class), PendingIntent.FLAG_NO_CREATE);
        assertNotNull("no tap built for " + requestCode, tap);
        Intent dest = shadowOf(tap).getSavedIntent().getParcelableExtra(SplashActivity.EXTRA_DEST_INTENT);
        assertEquals(new ComponentName(context, MainActivity.class), dest.getComponent());
        return dest;
    }

    @Test
    public void takenNotificationsAreKeptUnderAKeyOfTheirAppTextsAndTime() {
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 7, null,
                Process.myUid(), 0, new Notification(), UserHandle.getUserHandleForUid(Process.myUid()), null, 1000L);
        String key = NotificationHelper.createKey("com.example.chat", "Anna", "hi", 1000L);
        assertEquals(key, NotificationHelper.createKey("com.example.chat", "Anna", "hi", 1000L));
        assertNotEquals(key, NotificationHelper.createKey("com.example.chat", "Anna", "hi", 1001L));

        NotificationHelper.putNotification(key, sbn);
        NotificationHelper.putNotification("", sbn);
        assertSame(sbn, NotificationHelper.getNotification(key));
        assertNull(NotificationHelper.getNotification(""));
        assertFalse(NotificationHelper.removeNotification(""));
        assertTrue(NotificationHelper.removeNotification(key));
        assertFalse(NotificationHelper.removeNotification(key));
    }

    @Test
    public void toolbarNotificationAppliesTheAppLanguageThenStopsAtTheHiddenServiceName() {
        Application app = RuntimeEnvironment.getApplication();
        Locale.setDefault(Locale.FRANCE);
        try {
            NotificationHelper.createMainNotification(app);
            fail("getSystemService(\"\") gives no ActivityManager");
        } catch (NullPointerException expected) {
        }
        assertEquals(Locale.FRANCE, app.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void eachAlertBuildsItsSplashTapToTheMainScreenBeforeStoppingAtTheHiddenServiceName() {
        Application app = RuntimeEnvironment.getApplication();
        Show[] alerts = {
                c -> NotificationHelper.showCpuNotification(c, "Hot", "cool it", "38", "°C"),
                c -> NotificationHelper.showMemNotification(c, "Full", "85", "boost it", "%"),
                c -> NotificationHelper.showCleanNotification(c, "Junk", "clean it", "120", "MB"),
                c -> NotificationHelper.showScreenNotification(c, "Title", "Content"),
        };
        int[] requestCodes = {5009, 5011, 5012, 5015};
        for (int i = 0; i < alerts.length; i++) {
            try {
                alerts[i].run(app);
                fail("getSystemService(\"\") gives no NotificationManager");
            } catch (NullPointerException expected) {
            }
            Intent dest = mainTargetOf(app, requestCodes[i]);
            assertEquals(app.getPackageName(), dest.getAction());
        }
        // The guard alerts mark that they come from the notification bar.
        assertTrue(mainTargetOf(app, 5011).hasExtra(NotificationHelper.EXTRA_KEY));
        assertFalse(mainTargetOf(app, 5015).hasExtra(NotificationHelper.EXTRA_KEY));
    }
}
