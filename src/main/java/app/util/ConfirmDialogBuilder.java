package app.util;

import android.content.Context;

/**
 * What a confirm dialog shows (title, message, the two buttons' texts) and what its buttons do;
 * {@link DialogManager} makes the dialog. Screens name the same settings in several ways.
 */
public class ConfirmDialogBuilder {

    Context context;
    String title;
    CharSequence message;
    String confirmText;
    String cancelText;
    Runnable onConfirm;
    Runnable onCancel;

    public ConfirmDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ConfirmDialogBuilder setActivity(Context activity) {
        return setContext(activity);
    }

    public ConfirmDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public ConfirmDialogBuilder setPositiveText(String text) {
        return setConfirmText(text);
    }

    public ConfirmDialogBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public ConfirmDialogBuilder setOnConfirm(Runnable action) {
        this.onConfirm = action;
        return this;
    }

    public ConfirmDialogBuilder setOnCancel(Runnable action) {
        this.onCancel = action;
        return this;
    }
}
