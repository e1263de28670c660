package app.util;

import android.view.View;

/** View helpers. */
public final class ViewUtil {
    private ViewUtil() {
    }

    /** Runs the task once the view is attached and laid out. */
    public static void post(View view, Runnable task) {
        view.post(task);
    }
}
