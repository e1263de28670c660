/*
 * Builds a dialog that asks whether to close the lock-screen news. Its positive button leads to
 * Callback.close and its negative button to Callback.onCancel.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.app.booster.R;

/** Asks whether to close the news shown on the lock screen: closing or keeping it goes to the callback. */
public class LockScreenDialog extends AlertDialog {

    public interface Callback {
        void close();

        void onCancel();
    }

    /**
     * Read when a button is clicked, not at construction, so it can be set after the dialog is
     * built; while it is null a click only closes the dialog.
     */
    private Callback callback;

    public LockScreenDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.lock_news_close_message));
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.lock_news_close), (d, which) -> {
            if (callback != null) {
                callback.close();
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (d, which) -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
