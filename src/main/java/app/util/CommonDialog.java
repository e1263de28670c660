/*
 * Builds its content from dialog_common in the constructor, so the title, message and button
 * setters can be called any time after construction. Both buttons go through one helper that sets
 * text, weight and click action, and the close view always dismisses.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.app.booster.R;

/** A dialog with a title, a message and two buttons; a button of style 1 is the stressed one. */
public class CommonDialog extends Dialog {

    public CommonDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_common);
        findViewById(R.id.dialog_close).setOnClickListener(v -> dismiss());
    }

    public void setTitleRes(int resId) {
        ((TextView) findViewById(R.id.dialog_title)).setText(resId);
    }

    public void setMessageRes(int resId) {
        ((TextView) findViewById(R.id.dialog_message)).setText(resId);
    }

    public void setPositiveButton(int textRes, View.OnClickListener listener, int style) {
        setButton(R.id.dialog_positive, textRes, listener, style);
    }

    public void setNegativeButton(int textRes, View.OnClickListener listener, int style) {
        setButton(R.id.dialog_negative, textRes, listener, style);
    }

    private void setButton(int id, int textRes, View.OnClickListener listener, int style) {
        TextView button = findViewById(id);
        button.setText(textRes);
        // A style of 1 makes the text bold; any other value, such as 0 or 2, leaves it normal.
        button.setTypeface(null, style == 1 ? Typeface.BOLD : Typeface.NORMAL);
        // With no listener the button simply dismisses; a given listener replaces that, so it must
        // call dismiss itself if the dialog should close.
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
    }
}
