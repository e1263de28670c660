/*
 * Checks when the scene receiver records a shown scene, using the "last_scene_time" long in the
 * "scene_dispatch" preferences as the observable result. setUp reloads the risk configs and
 * enables the full-screen Wi-Fi risk placement before each test, so every test starts from the
 * same config. Broadcasts reach the receiver only once the main looper is idled after
 * sendBroadcast.
 */
package com.app.booster.ui.wifi.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.util.AdPlacements;
import app.util.RiskConfig;

@RunWith(RobolectricTestRunner.class)
public class SceneReceiverTest {
    /**
     * One hour in milliseconds, multiplied by the configured intervalHours to build timestamps
     * just inside and just outside the throttle window.
     */
    private static final long HOUR = 60L * 60 * 1000;
    private Application app;
    private SharedPreferences scenes;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RiskConfig.initLevelConfigs();
        RiskConfig.getLevelConfig(AdPlacements.AdPlacement.WIFI_FULL_SCREEN_RISK).enabled = true;
        scenes = app.getSharedPreferences("scene_dispatch", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when nothing has been stored, which the tests treat as "no scene shown yet".
     */
    private long lastScene() {
        return scenes.getLong("last_scene_time", 0);
    }

    @Test
    public void aSceneBroadcastShowsTheSceneAtMostOncePerConfiguredInterval() {
        app.sendBroadcast(new Intent(app, SceneReceiver.class).setAction("wifi_connected"));
        ShadowLooper.idleMainLooper();
        long first = lastScene();
        assertTrue(first > 0);

        // Worked example: if intervalHours were 24, recent would lie 23 h 59 min in the past,
        // still inside the window, so the stored time must stay unchanged. old, at 24 h 1 min,
        // lies outside the window and must be replaced.
        long recent = System.currentTimeMillis() - RiskConfig.getSceneConfig().intervalHours * HOUR + 60_000;
        scenes.edit().putLong("last_scene_time", recent).commit();
        app.sendBroadcast(new Intent(app, SceneReceiver.class).setAction("wifi_connected"));
        ShadowLooper.idleMainLooper();
        assertEquals(recent, lastScene());

        long old = System.currentTimeMillis() - RiskConfig.getSceneConfig().intervalHours * HOUR - 60_000;
        scenes.edit().putLong("last_scene_time", old).commit();
        app.sendBroadcast(new Intent(app, SceneReceiver.class).setAction("wifi_connected"));
        ShadowLooper.idleMainLooper();
        assertTrue(lastScene() > old);
    }

    @Test
    public void noSceneWhileTheConfigHasItsPlacementOff() {
        // Turning the placement off after setUp enabled it must suppress the scene entirely,
        // leaving the default 0.
        RiskConfig.getLevelConfig(AdPlacements.AdPlacement.WIFI_FULL_SCREEN_RISK).enabled = false;
        app.sendBroadcast(new Intent(app, SceneReceiver.class).setAction("wifi_connected"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, lastScene());
    }

    @Test
    public void networkChangeOnWifiSendsTheSceneBroadcast() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The active network is reported as Wi-Fi, so the transport cannot be what blocks the
        // scene and only the intent action decides the outcome.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        // the system's action does not match the receiver's hidden one
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(0, lastScene());

        // the hidden action reads "" here
        new NetworkChangeReceiver().onReceive(app, new Intent(""));
        ShadowLooper.idleMainLooper();
        assertTrue(lastScene() > 0);
    }
}
