package com.app.booster.app;

/**
 * BoostApplication as the test host starts it. When the platform binds an app, the app's code cache
 * folder exists before Application.onCreate; Robolectric makes none, so it is made here first. Without
 * it the data folder can still be empty when WebViewInitStartup runs: its hidden (empty) lock-file path
 * is then the data folder itself, which it deletes and makes again as a file.
 * Each test is a new process start: the stores an earlier test's app made are dropped first.
 */
public class HostApplication extends BoostApplication {

    @Override
    public void onCreate() {
        getCodeCacheDir();
        try {
            for (Class<?> store : new Class<?>[]{app.util.PreferenceStore.class, app.util.SessionTracker.class,
                    app.util.LockScreenSdk.class,
                    app.util.LockStore.class, app.util.InstalledAppCache.class}) {
                java.lang.reflect.Field instance = store.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
