/*
 * Builds and shows a non-cancelable dialog explaining the permission request, with a confirm
 * button that runs an optional action and a cancel button that only closes the dialog.
 */
package app.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;

/** The dialog that tells why the app asks for permissions before the system asks. */
public class PermissionDialogBuilder {

    private final Activity activity;
    /**
     * Optional; when it stays null, confirming only closes the dialog.
     */
    private Runnable onConfirm;

    private PermissionDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PermissionDialogBuilder from(Activity activity) {
        return new PermissionDialogBuilder(activity);
    }

    public PermissionDialogBuilder setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }

    public AlertDialog show() {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(R.string.permission_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_dialog_ok, (d, w) -> {
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                })
                .setNegativeButton(R.string.permission_dialog_cancel, null)
                .show();
    }
}
