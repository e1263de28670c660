package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;

import com.app.booster.activity.ZYWFPingFuncActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.ui.MenuActivity;
import com.app.booster.ui.SplashActivity;
import com.app.booster.ui.hot.HotNewsFragment;
import com.app.booster.ui.wifi.detect.WifiDetectActivity;
import com.app.booster.ui.wifi.security.SecurityScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LockScreenInitializerTest {

    private static final long HOUR = 60 * 60 * 1000L;

    private BoostApplication app;
    private LockScreenSdk.LockScreenCallback callback;

    /** The app start after the privacy notice (BoostApplication.initSdks) hands the lock-screen SDK its callback. */
    @Before
    public void setUp() throws Exception {
        app = (BoostApplication) RuntimeEnvironment.getApplication();
        LockScreenInitializer.initLockScreen(app);
        Field field = LockScreenSdk.class.getDeclaredField("callback");
        field.setAccessible(true);
        callback = (LockScreenSdk.LockScreenCallback) field.get(LockScreenSdk.getInstance(app));
    }

    @After
    public void tearDown() {
        RiskConfig.setSceneLimit(0);
    }

    @Test
    public void theLockScreenShowsHotNewsAndOpensEachToolThroughTheSplash() {
        assertTrue(callback.getFragment() instanceof HotNewsFragment);
        LockScreenType[] types = {LockScreenType.WIFI_CHECK, LockScreenType.WIFI_CENG_NET, LockScreenType.PING_TEST};
        Class<?>[] screens = {SecurityScanActivity.class, WifiDetectActivity.class, ZYWFPingFuncActivity.class};
        for (int i = 0; i < types.length; i++) {
            callback.openLockScreenType(types[i]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(new ComponentName(app, SplashActivity.class), started.getComponent());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            Intent dest = started.getParcelableExtra(SplashActivity.EXTRA_DEST_INTENT);
            assertEquals(new ComponentName(app, screens[i]), dest.getComponent());
        }
    }

    @Test
    public void aScreenOffOpensTheNewsPageWhileChargingOrLongAfterTheUnlockWhoseExitAsksTheDialogAndNothingOnceTheSwitchIsOff() {
        // A secured phone, not charging, unlocked an hour ago: the lock saver and medium risk keep to their guard.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        unlockedHoursAgo(1);
        assertNull(screenOff());

        // The recharge saver is asked while the phone charges.
        shadowOf(app.getSystemService(BatteryManager.class)).setIsCharging(true);
        Intent opened = screenOff();
        LockScreenSdk.LockScreenActivity page = Robolectric.buildActivity(LockScreenSdk.LockScreenActivity.class, opened).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HotNewsFragment);

        // Not charging, unlocked three hours ago: the lock saver's rule.
        shadowOf(app.getSystemService(BatteryManager.class)).setIsCharging(false);
        unlockedHoursAgo(3);
        opened = screenOff();
        assertEquals(LockScreenSdk.LockScreenActivity.class.getName(), opened.getComponent().getClassName());
        page = Robolectric.buildActivity(LockScreenSdk.LockScreenActivity.class, opened).setup().get();

        page.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.lock_screen_exit_message),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());

        Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.lock_screen_btn).performClick();
        assertNull(screenOff());
    }

    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    private void unlockedHoursAgo(int hours) {
        app.getSharedPreferences("lock_screen", Context.MODE_PRIVATE).edit()
                .putLong("last_unlock_time", System.currentTimeMillis() - hours * HOUR).apply();
    }

    @Test
    public void theLockSaverWaitsForTheSceneGapAndSkipsAPhoneUnlockedWithinTwoHours() {
        assertTrue(callback.shouldShowLockSaverRisk(app));

        // The scene gap counts from the latest of the three lock-screen pages, here the medium risk.
        RiskConfig.setSceneLimit(30);
        app.getSharedPreferences("settings_store", Context.MODE_PRIVATE).edit()
                .putLong("last_medium_risk_time", System.currentTimeMillis() - 10 * 60 * 1000L).apply();
        assertFalse(callback.shouldShowLockSaverRisk(app));
        RiskConfig.setSceneLimit(0);

        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        unlockedHoursAgo(1);
        assertFalse(callback.shouldShowLockSaverRisk(app));
        unlockedHoursAgo(3);
        assertTrue(callback.shouldShowLockSaverRisk(app));
    }
}
