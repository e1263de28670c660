package app.util;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open screens: each base screen registers itself when created and leaves when
 * destroyed, so a screen can be found, checked or all of them closed.
 */
public final class ActivityGuard {

    private static final List<Activity> activities = new ArrayList<>();

    private ActivityGuard() {
    }

    public static synchronized void register(Activity activity, Class<? extends Activity> clazz) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** The newest open screen of that class, or null. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Activity> T getActivity(Class<T> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == clazz && !isFinishing(activity)) {
                return (T) activity;
            }
        }
        return null;
    }

    public static boolean isRunning(Class<? extends Activity> clazz) {
        return getActivity(clazz) != null;
    }

    public static boolean isFinishing(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /** True when nothing may be shown on the screen any more. */
    public static boolean isUnsafe(Activity activity) {
        return activity == null || isFinishing(activity);
    }

    public static void finishAll() {
        List<Activity> open;
        synchronized (ActivityGuard.class) {
            open = new ArrayList<>(activities);
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** A new main screen closes the older ones still open, so the main shell exists once. */
    public static void setup(Activity main) {
        List<Activity> open;
        synchronized (ActivityGuard.class) {
            open = new ArrayList<>(activities);
        }
        for (Activity activity : open) {
            if (activity != main && activity.getClass() == main.getClass() && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** The notification-clean notification shows once the app may read notifications. */
    public static boolean shouldShowCleanNotification(Activity activity) {
        return NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.getPackageName());
    }
}
