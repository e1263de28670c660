/*
 * Shows a dialog where the user types feedback. Sending hands the trimmed text to an app the user
 * picks from a system chooser, and cancelling just closes the dialog.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.app.booster.R;

/** The drawer's feedback dialog: the user writes a message and sends it with an app of their choice. */
public class FeedbackDialog extends Dialog {

    public FeedbackDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_feedback);
        EditText input = findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.feedback_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Whitespace-only input counts as empty: a toast asks for text and the dialog stays
            // open.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(activity, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            // The chooser offers the apps that accept plain text; the dialog closes only after the
            // chooser has been started.
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.feedback_title)));
            dismiss();
        });
    }
}
