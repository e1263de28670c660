/*
 * Inflates dialog_device_name and keeps its icon, text field and two buttons. Callers set the
 * icon, the button texts and listeners, and may switch on the text field, then read the typed text
 * with getInputText. Nothing in this class dismisses the dialog, so the button listeners decide
 * that.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.booster.R;

/** A small dialog with an icon, an optional text field and two buttons (e.g. to rename a device). */
public class DeviceNameDialog extends Dialog {

    private final ImageView iconView;
    private final EditText inputView;
    private final Button negativeButton;
    private final Button positiveButton;

    public DeviceNameDialog(Context context) {
        super(context);
        // The content view must be set before the lookups below, or they find no views.
        setContentView(R.layout.dialog_device_name);
        iconView = findViewById(R.id.iv_dialog_icon);
        inputView = findViewById(R.id.et_dialog_input);
        negativeButton = findViewById(R.id.btn_dialog_negative);
        positiveButton = findViewById(R.id.btn_dialog_positive);
    }

    public void setIconRes(int resId) {
        iconView.setImageResource(resId);
        // Setting an icon also makes the icon view visible.
        iconView.setVisibility(View.VISIBLE);
    }

    /** Shows the text field and the keyboard with it. */
    public void setInputMode() {
        inputView.setVisibility(View.VISIBLE);
        // The field takes focus and the window asks for a visible soft input, so the keyboard
        // opens with the dialog on that field.
        inputView.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public String getInputText() {
        // This returns the current text, which is empty if nothing was typed.
        return inputView.getText().toString();
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        // The listener replaces any earlier one. Text and handler are set together.
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }
}
