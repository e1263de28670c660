/*
 * Shows a short toast using the application context, on the main thread through
 * ThreadUtils.runOnMain.
 */
package app.util;

import android.widget.Toast;

import com.app.booster.app.BoostApplication;

/** Short toasts from any thread. */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String text) {
        ThreadUtils.runOnMain(() -> Toast.makeText(BoostApplication.getInstance(), text, Toast.LENGTH_SHORT).show());
    }
}
