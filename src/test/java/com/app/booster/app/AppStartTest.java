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

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.app.booster.base.BaseActivity;
import com.app.booster.receiver.PackageRetainedMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.List;

import app.util.ActivityGuard;
import app.util.ActivityTracker;
import util.BadgeUtil;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    public static class Screen extends BaseActivity {
    }

    @Before
    public void installTheManifestProvider() {
        // the platform creates the manifest's providers; Robolectric leaves that to the test
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    @Test
    public void theManifestStartsBoostApplicationAndItsStartUpRoutines() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BoostApplication);
        assertSame(app, BoostApplication.getInstance());
        assertNotNull(PackageRetainedMonitor.getHandler());
        assertFalse(BoostApplication.shouldUseOrganConfig());
    }

    @Test
    public void aScreenOnBaseActivityOpensIsTrackedAndTheBadgeReturnsAfterTheAppWentToTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName(app, Screen.class);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        assertTrue(ActivityGuard.isRunning(Screen.class));
        assertTrue(ActivityTracker.isActive(Screen.class));

        screen.pause().stop();
        assertFalse(ActivityTracker.isActive(Screen.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(BadgeUtil.ACTION_BADGE_COUNT_UPDATE, badge.getAction());
        int count = badge.getIntExtra("badge_count", 0);
        assertTrue(count >= 1 && count <= 3);

        screen.destroy();
        assertFalse(ActivityGuard.isRunning(Screen.class));
    }

    @Test
    public void thePrivacyNoticeIsAskedUntilAgreedToAndThenNoMore() {
        BoostApplication app = BoostApplication.getInstance();
        assertTrue(app.shouldShowConcealDialog());
        app.initAfterConceal();
        assertFalse(app.shouldShowConcealDialog());
    }
}
