/*
 * An AlertDialog whose two buttons forward their clicks to listeners held in fields. The buttons
 * are wired once in the constructor, while the listeners can be set later, since each click reads
 * its field only when it happens.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;

/** The privacy notice shown before the first start: the user agrees or refuses; it cannot be dismissed otherwise. */
public class ConcealDialog extends AlertDialog {

    /**
     * Null until set; a click with no listener set only closes the dialog, as AlertDialog buttons
     * do.
     */
    private DialogInterface.OnClickListener onAgreeListener;
    private DialogInterface.OnClickListener onRefuseListener;

    public ConcealDialog(Activity activity) {
        super(activity);
        setTitle(R.string.conceal_title);
        setMessage(activity.getString(R.string.conceal_message));
        // Turns off the back key and taps outside, so only the two buttons close it.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.conceal_agree), (dialog, which) -> {
            if (onAgreeListener != null) {
                onAgreeListener.onClick(dialog, which);
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.conceal_refuse), (dialog, which) -> {
            if (onRefuseListener != null) {
                onRefuseListener.onClick(dialog, which);
            }
        });
    }

    public void setOnAgreeListener(DialogInterface.OnClickListener listener) {
        onAgreeListener = listener;
    }

    public void setOnRefuseListener(DialogInterface.OnClickListener listener) {
        onRefuseListener = listener;
    }
}
