package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows which screen of the app is in front (resumed); the Application registers it at start.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static Class<? extends Activity> resumed;

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /** True while a screen of that class is the one in front. */
    public static boolean isActive(Class<? extends Activity> clazz) {
        return resumed == clazz;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity.getClass();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed == activity.getClass()) {
            resumed = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
