/*
 * Turns a ConfirmDialogBuilder's title, message, button texts and callbacks into an AlertDialog,
 * which is created but not shown.
 */
package app.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Makes the AlertDialog a {@link ConfirmDialogBuilder} describes, on the given screen. */
public final class DialogManager {

    private final Context context;

    private DialogManager(Context context) {
        this.context = context;
    }

    public static DialogManager getInstance(Context context) {
        // Returns a new manager on each call; nothing is shared between them.
        return new DialogManager(context);
    }

    public AlertDialog create(ConfirmDialogBuilder builder) {
        // The builder's own context wins, so the dialog can sit on a screen other than the one
        // given here.
        Context ctx = builder.context != null ? builder.context : context;
        return new AlertDialog.Builder(ctx)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setPositiveButton(builder.confirmText, (dialog, which) -> {
                    // Either callback may be absent; the dialog still closes when the button is
                    // pressed.
                    if (builder.onConfirm != null) {
                        builder.onConfirm.run();
                    }
                })
                .setNegativeButton(builder.cancelText, (dialog, which) -> {
                    if (builder.onCancel != null) {
                        builder.onCancel.run();
                    }
                })
                .create();
    }
}
