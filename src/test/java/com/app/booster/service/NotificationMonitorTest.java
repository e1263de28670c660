/*
 * Drives NotificationMonitor with one notification posted by a fake chat app. It checks that
 * handling stops early, with an IllegalStateException logged under the ErrorReporter tag rather
 * than thrown, and that nothing was stored, broadcast or cached. setUp installs that app with a
 * launcher activity in the shadow package manager and empties the NotificationDatabase. tearDown
 * empties that database and the NotificationHelper cache again, because both are reached through
 * static calls and could otherwise carry entries into the next test.
 */
package com.app.booster.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.util.NotificationDatabase;
import app.util.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorTest {

    private static final String CHAT = "com.example.chat";

    private Application app;
    private NotificationDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = NotificationDatabase.getInstance(app);
        db.clear();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        // The package gets an activity with a MAIN/LAUNCHER filter, so any query for launchable
        // activities finds the chat app.
        shadowOf(pm).installPackage(info);
        ComponentName launcher = new ComponentName(CHAT, CHAT + ".Main");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    @After
    public void tearDown() {
        db.clear();
        NotificationHelper.clearNotifications();
    }

    /**
     * Builds a StatusBarNotification with id 7, no tag, this process's uid and user, and a post
     * time of 5000. The same pkg is passed as both package and op package, and only the ticker and
     * flags come from the caller.
     */
    private static StatusBarNotification posted(String pkg, String ticker, int flags) {
        Notification n = new Notification();
        n.tickerText = ticker;
        n.flags = flags;
        return new StatusBarNotification(pkg, pkg, 7, null, Process.myUid(), 0, n,
                UserHandle.getUserHandleForUid(Process.myUid()), null, 5000L);
    }

    @Test
    public void aTakeableNotificationStopsAtTheHiddenAppTableAndIsLeftInTheBarReportedNotThrown() {
        NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();

        // The second argument, the ranking map, is null, so the monitor gets only the notification
        // itself.
        monitor.onNotificationPosted(posted(CHAT, "Anna: hi", 0), null);

        // Seeding the kept-apps set opens AppManager, whose query names the hidden table "".
        boolean stopped = false;
        // Walks every log entry for the tag, and |= keeps the flag true once any entry carries an
        // IllegalStateException.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorReporter")) {
            stopped |= item.throwable instanceof IllegalStateException;
        }
        assertTrue(stopped);
        assertTrue(db.getEntries().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // The cache key is built from the package, the ticker, an empty third part and the 5000
        // post time that posted() set. Null means the notification was never cached.
        assertNull(NotificationHelper.getNotification(NotificationHelper.createKey(CHAT, "Anna: hi", "", 5000L)));
    }
}
