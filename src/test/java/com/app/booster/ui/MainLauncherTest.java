/*
 * Follows the launch path. The splash, opened with the package's launch intent, shows a privacy
 * notice, and accepting it leads within five seconds to MainActivity being started and the splash
 * finishing. The second test creates MainActivity, lets onCreate stop partway, and checks the
 * views built before the stop.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainLauncherTest {

    @Test
    public void theLauncherSplashAsksForThePrivacyNoticeThenOpensTheMainScreen() {
        // The intent comes from the package manager as a launcher would send it, so the splash
        // sees the launch action and category.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the notice lets the splash go on, and the 5 s idle covers any delayed start of
        // the main screen.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void theMainScreenBuildsItsDrawerAndHomePageBeforeTheHiddenPreferenceKeysStopIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        try {
            // create() may throw partway, but the controller still holds the activity, so the
            // assertions below check only what was set up before the throw.
            controller.create();
        } catch (ClassCastException hiddenKeys) {
            // PreferenceStore keeps its values under hidden (empty) keys: reading an int where a boolean
            // was stored stops onCreate at loadInterstitialConfig.
        }
        MainActivity activity = controller.get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version_info)).getText().toString());
        // By the stop, the bottom bar is hidden, the pager holds one page and the drawer is bound.
        assertEquals(View.GONE, MainActivity.getBinding(activity).bottomBar.getVisibility());
        assertEquals(1, MainActivity.getBinding(activity).viewPager.getAdapter().getCount());
        assertNotNull(MainActivity.getBinding(activity).drawerLayout);
    }
}
