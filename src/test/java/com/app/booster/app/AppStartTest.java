/*
 * Robolectric tests of the application start as the manifest defines it. They cover the
 * application instance and its start-up routines, the lifecycle tracking of activities built on
 * BaseActivity, the privacy-notice flag and the lazy fragment callbacks. Screen is the activity
 * the tests launch, and Page records which BaseLazyFragment callbacks fire and in what order.
 * Before each test the ProcessLifecycleOwnerInitializer provider is set up by hand, so the process
 * lifecycle events the tests read back from the log are produced.
 */
package com.app.booster.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;


import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.app.booster.base.BaseActivity;
import com.app.booster.base.BaseLazyFragment;
import com.app.booster.receiver.PackageRetainedMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.ActivityGuard;
import app.util.ActivityTracker;
import app.util.StartupCostTracker;
import app.util.StartupRecord;
import util.BadgeUtil;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * An empty subclass, so any tracking seen when it opens comes from BaseActivity itself.
     */
    public static class Screen extends BaseActivity {
    }

    /**
     * Records each lazy callback's name in the order it is called, so a test can compare the whole
     * sequence at once.
     */
    public static class Page extends BaseLazyFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                 android.os.Bundle state) {
            // A bare FrameLayout is enough, because the tests look only at callback order, not at
            // content.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onLazyInit() {
            calls.add("load");
        }

        @Override
        public void onFirstVisible() {
            calls.add("first");
        }

        @Override
        public void onVisibleRefresh() {
            calls.add("refresh");
        }
    }

    @Before
    public void installTheManifestProvider() {
        // the platform creates the manifest's providers; Robolectric leaves that to the test
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    @Test
    public void theManifestStartsBoostApplicationAndItsStartUpRoutines() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BoostApplication);
        assertSame(app, BoostApplication.getInstance());
        assertNotNull(PackageRetainedMonitor.getHandler());
        assertFalse(BoostApplication.shouldUseOrganConfig());

        // the web-view start-up task ran to its end on a worker thread
        StartupRecord webView = null;
        // Polls up to 100 times, 50 ms apart (about 5 seconds), until the tracker holds a
        // WebViewInitStartup record with a non-zero end time. An end time of zero means the task
        // has not finished yet.
        for (int i = 0; i < 100 && (webView == null || webView.getEndTime() == 0); i++) {
            Thread.sleep(50);
            webView = StartupCostTracker.INSTANCE.getCostTimesMap().get(WebViewInitStartup.class.getName());
        }
        assertNotNull(webView);
        assertTrue(webView.getEndTime() > 0);
    }

    @Test
    public void aScreenOnBaseActivityOpensIsTrackedAndTheBadgeReturnsAfterTheAppWentToTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName(app, Screen.class);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Registers Screen with a MAIN/LAUNCHER intent filter, so the package manager reports a
        // launcher activity for the app.
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        // Clears earlier log entries so that processEvents sees only this test's lifecycle events.
        ShadowLog.clear();
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        assertTrue(ActivityGuard.isRunning(Screen.class));
        assertTrue(ActivityTracker.isActive(Screen.class));
        assertTrue(processEvents().contains("ON_START"));

        screen.pause().stop();
        assertFalse(ActivityTracker.isActive(Screen.class));
        // the process stops 0.7 s after the pause; the badge comes back 3 to 5 minutes later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is taken as the badge update, and its count must fall between 1
        // and 3.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(BadgeUtil.ACTION_BADGE_COUNT_UPDATE, badge.getAction());
        int count = badge.getIntExtra("badge_count", 0);
        assertTrue(count >= 1 && count <= 3);
        assertTrue(processEvents().contains("ON_STOP"));

        // Only destroy is checked against the guard's running state; the earlier stop was checked
        // against the tracker.
        screen.destroy();
        assertFalse(ActivityGuard.isRunning(Screen.class));
    }

    @Test
    public void thePrivacyNoticeIsAskedUntilAgreedToAndThenNoMore() {
        BoostApplication app = BoostApplication.getInstance();
        // Each test starts a new process with its stores dropped (see HostApplication), so the
        // notice is pending at first and no longer asked once initAfterConceal has run.
        assertTrue(app.shouldShowConcealDialog());
        app.initAfterConceal();
        assertFalse(app.shouldShowConcealDialog());
    }

    @Test
    public void aLazyPageLoadsWhenFirstShownAndRefreshesWhenShownAgain() {
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        Page page = new Page();
        // commitNow adds the page synchronously, so the load and first-visible callbacks have
        // already run when the assertion checks them.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(List.of("load", "first"), page.calls);

        // Pausing and resuming the host shows the page again. Only the refresh callback fires, and
        // the load is not repeated.
        screen.pause().resume();
        assertEquals(List.of("load", "first", "refresh"), page.calls);
        // Detaching and then attaching removes and rebuilds the page's view, which starts the lazy
        // sequence over, so load and first fire a second time.
        screen.get().getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        screen.get().getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(List.of("load", "first", "refresh", "load", "first"), page.calls);
    }

    /** The process lifecycle events AppLifecycleManager logged. */
    private static List<String> processEvents() {
        // Collects the message of each log entry under the tag, in logging order, so callers can
        // check for event names such as ON_START or ON_STOP.
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            events.add(item.msg);
        }
        return events;
    }
}
