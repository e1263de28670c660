/*
 * Puts a checkbox in place of the dialog's custom view; the title and message come from
 * AlertDialog's own setters. Both buttons turn the dialog's click into a call on a
 * View.OnClickListener, passing it the Button that was tapped.
 */
package app.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

/** Asks before a scan uses mobile data: a title, a message, a "don't ask again" box and two buttons. */
public class ConsumeDialog extends AlertDialog {
    private final CheckBox checkBox;

    public ConsumeDialog(FragmentActivity activity) {
        super(activity);
        checkBox = new CheckBox(activity);
        int padding = DisplayUtil.dpToPx(activity, 20);
        // Pads the checkbox 20 dp on the left and right only.
        setView(checkBox, padding, 0, padding, 0);
    }

    public void setCheckBox(int text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setText(text);
        // Checked before the listener is attached, so setting the starting state does not call the
        // new listener.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        // getButton(which) hands the tapped Button to the listener, which must be non-null; the
        // dialog still closes after the click.
        setButton(BUTTON_NEGATIVE, text, (dialog, which) -> listener.onClick(getButton(which)));
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, (dialog, which) -> listener.onClick(getButton(which)));
    }
}
