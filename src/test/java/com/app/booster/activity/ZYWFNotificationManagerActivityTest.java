/*
 * Tests the notification manager screen against the shared NotificationDatabase singleton, which
 * is emptied before and after each test so that entries do not leak between them. Writing the
 * secure "enabled_notification_listeners" setting decides whether the screen sees notification
 * access. The RecyclerView is measured and laid out by hand so that its rows exist to be read and
 * tapped. The taps check that an entry leaves the list and the database, and that a notification
 * kept in NotificationHelper is opened through its own content intent.
 */
package com.app.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.NotificationDatabase;
import app.util.NotificationHelper;
import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class ZYWFNotificationManagerActivityTest {

    /**
     * A process-wide singleton, hence the clear in both setUp and tearDown.
     */
    private NotificationDatabase db;

    @Before
    public void setUp() {
        db = NotificationDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.clear();
    }

    @After
    public void tearDown() {
        db.clear();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTakenNotificationsNewestFirstOpensOneAndClearsAll() {
        // An empty listener list means no notification access, so the access prompt must show.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "");
        // Arguments are id, package, title, text and time. The older entry is at 1000, the newer
        // at 2000.
        db.insert(1, "com.example.gone", "Old", "older one", 1000L);
        db.insert(2, "com.app.booster", "New", "newer one", 2000L);
        ZYWFNotificationManagerActivity activity =
                Robolectric.buildActivity(ZYWFNotificationManagerActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.access_layout).getVisibility());
        assertEquals(activity.getString(R.string.notification_clean_count, 2), text(activity.getWindow().getDecorView(), R.id.tv_count));
        RecyclerView list = activity.findViewById(R.id.rv_notifications);
        // Unmeasured, the list has no children. Fixed 1080 × 1920 bounds make the adapter bind
        // both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        // Newest first: row 0 is "New" (time 2000), and row 1 shows the older entry's package.
        assertEquals("New", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("com.example.gone", text(list.getChildAt(1), R.id.tv_app));

        // An app that is gone has nothing to open: the entry still leaves the list.
        list.getChildAt(1).performClick();
        // Nothing is started, yet the database drops to one entry and the count label follows.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, db.getEntries().size());
        assertEquals(activity.getString(R.string.notification_clean_count, 1), text(activity.getWindow().getDecorView(), R.id.tv_count));

        // Clearing all empties the database, shows the empty view and disables the button.
        activity.findViewById(R.id.btn_clean_all).performClick();
        assertTrue(db.getEntries().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_clean_all).isEnabled());
    }

    @Test
    public void tappingAKeptNotificationSendsItsOwnIntentAndDropsIt() {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = new Notification();
        notification.contentIntent = PendingIntent.getActivity(app, 0,
                new Intent(app, ZYWFAboutActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The key is built from the same package, title, text and time as the database row, which
        // ties the row to the stored notification.
        String key = NotificationHelper.createKey("com.app.booster", "Chat", "hello", 3000L);
        // Notification id 7, matching the row inserted next; its contentIntent targets
        // ZYWFAboutActivity.
        NotificationHelper.putNotification(key, new StatusBarNotification("com.app.booster", "com.app.booster", 7, null,
                0, 0, notification, Process.myUserHandle(), null, 3000L));
        db.insert(7, "com.app.booster", "Chat", "hello", 3000L);
        ZYWFNotificationManagerActivity activity =
                Robolectric.buildActivity(ZYWFNotificationManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_notifications);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(0).performClick();
        // not the app's launcher (SplashActivity), but the notification's own screen
        assertEquals(ZYWFAboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Once opened, the notification is removed from NotificationHelper.
        assertNull(NotificationHelper.getNotification(key));
    }

    @Test
    public void withNotificationAccessTheCleanerIsOnAndTheRequestHides() {
        Application app = RuntimeEnvironment.getApplication();
        // Listing the NotificationMonitor component grants access. The prompt hides, cleaning is
        // switched on in PreferenceStore, and the cleared database leaves the empty view showing.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.app.booster.service.NotificationMonitor").flattenToString());
        ZYWFNotificationManagerActivity activity =
                Robolectric.buildActivity(ZYWFNotificationManagerActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.access_layout).getVisibility());
        assertTrue(PreferenceStore.getInstance().isNotificationCleanEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }
}
