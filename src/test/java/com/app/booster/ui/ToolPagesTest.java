/*
 * Shows ToolsFragment or MoreToolsFragment in a host FragmentActivity and checks which activity
 * each tool button starts. The controller is kept in a field so the second test can drive the host
 * through pause, resume, stop and destroy while the page is attached.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.booster.R;
import com.app.booster.activity.ZYWFNotificationManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own host activity.
     */
    private final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final FragmentActivity activity = host.get();

    private void show(Fragment page) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Advancing the main looper by one second runs posts the page delayed while it was being
        // added, before any click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private String clickOpens(int id) {
        activity.findViewById(id).performClick();
        // Returns the class name of the activity the click started; if the click started nothing,
        // getNextStartedActivity returns null and this throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theToolsPageOpensTheNotificationCleanerAndTheJunkClean() {
        show(ToolsFragment.newInstance());
        assertEquals(ZYWFNotificationManagerActivity.class.getName(), clickOpens(R.id.notification_clean_btn));
        assertEquals(CleanActivity.class.getName(), clickOpens(R.id.junk_clean_btn));
    }

    @Test
    public void theMoreToolsPageUnderItsDarkenedBarOpensTheNotificationCleanerAndOutlivesAPause() {
        show(new MoreToolsFragment());
        // the app's blue under a 0x1F black veil
        assertEquals(Color.rgb(58, 105, 218), ((ColorDrawable) activity.findViewById(R.id.view).getBackground()).getColor());
        assertEquals(ZYWFNotificationManagerActivity.class.getName(), clickOpens(R.id.notification_clean_btn));
        // The page must get through a pause and resume, then a full teardown, without throwing.
        host.pause().resume();
        host.pause().stop().destroy();
    }
}
