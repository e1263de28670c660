/*
 * Shows a dialog saying permissions were refused. Its positive button calls the confirm listener
 * and its negative button dismisses it. Instances are made through create, and the setter returns
 * the dialog, so a caller can chain create, setOnConfirmListener and show.
 */
package util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;

/** Tells that permissions were refused and offers to open the app's settings. */
public class PermissionDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * May stay null; the positive button then calls nothing.
     */
    private OnConfirmListener onConfirmListener;

    private PermissionDialog(Activity activity) {
        super(activity);
        setTitle(R.string.permission_not_granted_title);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.permission_go_setting),
                (DialogInterface dialog, int which) -> {
                    // The listener is read at click time, so setting it after create but before a
                    // click still takes effect.
                    if (onConfirmListener != null) {
                        onConfirmListener.onConfirm();
                    }
                });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                (DialogInterface dialog, int which) -> dismiss());
    }

    /**
     * The only way to build the dialog, since the constructor is private.
     */
    public static PermissionDialog create(Activity activity) {
        return new PermissionDialog(activity);
    }

    public PermissionDialog setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
        return this;
    }
}
