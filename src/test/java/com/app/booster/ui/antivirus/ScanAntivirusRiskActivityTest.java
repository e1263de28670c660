/*
 * Robolectric tests of the risk screen. The first test starts the screen from an intent carrying a
 * risk list and checks the two sections and the count text. It then taps repair and follows the
 * screen the activity starts next, while this test object, registered on the default EventBus,
 * collects the scan-state events posted on the way. The second test calls CleanFragment's private
 * re-entry method through reflection against a stored JSON result, then builds the risk screen
 * from the intent the fragment started.
 */
package com.app.booster.ui.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.booster.R;
import com.app.booster.ui.CleanFragment;
import com.app.booster.ui.CleanFragmentTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.ScanItem;
import app.util.ScanStateEvent;
import app.util.SessionTracker;

@RunWith(RobolectricTestRunner.class)
public class ScanAntivirusRiskActivityTest {

    /**
     * Filled by onScanState only while this object is registered with the default EventBus; JUnit
     * makes a fresh instance per test, so the list starts empty in each test.
     */
    private final ArrayList<ScanStateEvent> events = new ArrayList<>();

    @Subscribe
    public void onScanState(ScanStateEvent event) {
        events.add(event);
    }

    @Test
    public void repairRunsTheFixAnimationThenReportsTheRisksFixed() throws Exception {
        // both lists go under a hidden key, which reads "" here: the screen shows the one list in both sections
        ArrayList<ScanItem> risks = new ArrayList<>(Arrays.asList(new ScanItem("USB debugging is on"), new ScanItem("No screen lock is set")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanAntivirusRiskActivity.class).putExtra("", risks);
        ScanAntivirusRiskActivity activity = Robolectric.buildActivity(ScanAntivirusRiskActivity.class, intent).setup().get();
        LinearLayout sections = activity.findViewById(R.id.ll_content);
        // Two sections, both built from the one list given under the shared key.
        assertEquals(2, sections.getChildCount());
        // The count "4" is the two risks counted once in each of the two sections, 2 + 2.
        assertEquals(activity.getString(R.string.find_antivirus, "4"), ((TextView) activity.findViewById(R.id.tv_antivirus_nums)).getText().toString());

        // Registered after setup, so only events posted from the repair tap onward are collected;
        // the finally block takes this instance off the shared default bus even when an assertion
        // fails.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.tv_repair).performClick();
            // While the fix animation runs, the repair layout is shown and the list layout is
            // hidden.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_repair).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.ll).getVisibility());

            // The helper hands back the intent of the screen the activity starts next; a null
            // would mean no screen was started.
            Intent next = ScanAntivirusActivityTest.runUntilNextScreen(activity);
            assertNotNull(next);
            assertEquals(AntivirusResultActivity.class.getName(), next.getComponent().getClassName());
            // The result screen receives true under the shared hidden key.
            assertTrue(next.getBooleanExtra("", false));
            assertTrue(activity.isFinishing());
            // Exactly one scan-state event arrives, and after the repair it reports no virus.
            assertEquals(1, events.size());
            assertEquals(false, events.get(0).hasVirus());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    @Config(shadows = CleanFragmentTest.PictureWallpaper.class)
    public void theCleanTabsSameDayReentryOpensTheRiskScreenWithTheStoredRisks() throws Exception {
        // A bare FragmentActivity hosts the fragment; commitNow attaches it synchronously, so the
        // fragment is ready before the private method is called.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CleanFragment fragment = new CleanFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the scan's stored result: both lists under one hidden key, which reads "" here
        SessionTracker.getInstance().putString("", new JSONObject().put("", new JSONArray().put("USB debugging is on").toString()).toString());
        // the virus entry reads the scan time and risk count under that same key first and stops there
        // (README), so the re-entry it opens is called as it would be
        Method reentry = CleanFragment.class.getDeclaredMethod("openVirusRiskResult");
        // setAccessible lets invoke reach the method even though it is not public.
        reentry.setAccessible(true);
        reentry.invoke(fragment);

        // The intent the fragment started, read from the host's shadow, launches the risk screen,
        // so the screen sees exactly the extras the fragment added.
        Intent next = shadowOf(host).getNextStartedActivity();
        ScanAntivirusRiskActivity activity = Robolectric.buildActivity(ScanAntivirusRiskActivity.class, next).setup().get();
        LinearLayout sections = activity.findViewById(R.id.ll_content);
        assertEquals(2, sections.getChildCount());
        // Each section has its own ll_content; the first section's holds the risk rows.
        LinearLayout risks = sections.getChildAt(0).findViewById(R.id.ll_content);
        assertEquals("USB debugging is on", ((TextView) risks.getChildAt(0)).getText().toString());
        // One stored risk shown in both sections gives the count "2", that is 1 + 1.
        assertEquals(activity.getString(R.string.find_antivirus, "2"), ((TextView) activity.findViewById(R.id.tv_antivirus_nums)).getText().toString());
    }
}
