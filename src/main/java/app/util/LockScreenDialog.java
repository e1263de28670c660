/*
 * Builds a two-button dialog for leaving the lock screen and forwards the tapped button to the
 * listener set earlier with setListener.
 */
package app.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;

/** Asked when the user leaves the lock screen: stay on it (confirm) or close it. */
public class LockScreenDialog {

    /**
     * onConfirm answers the stay button and close answers the close button.
     */
    public interface Listener {
        void onConfirm();

        void close();
    }

    private final Activity activity;
    private Listener listener;

    public LockScreenDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new dialog; with no listener set, either button only dismisses it.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.lock_screen_exit_message)
                .setPositiveButton(R.string.lock_screen_exit_stay, (d, w) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.lock_screen_exit_close, (d, w) -> {
                    if (listener != null) {
                        listener.close();
                    }
                })
                .show();
    }
}
