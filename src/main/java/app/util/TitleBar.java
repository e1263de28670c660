/*
 * Wraps the title text and back button found inside an activity's bar view; each setter returns
 * the same TitleBar, so calls can be chained.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.booster.R;

/** A screen's title bar (layout screens_title_bar): its title text and back button. */
public class TitleBar {

    private final TextView titleText;
    private final View backButton;

    private TitleBar(View bar) {
        titleText = (TextView) bar.findViewById(R.id.title_text);
        backButton = bar.findViewById(R.id.back_btn);
    }

    /** The title bar the activity shows under {@code barId}. */
    public static TitleBar with(Activity activity, int barId) {
        // barId must name a view in the activity's current layout that contains both title_text
        // and back_btn.
        return new TitleBar(activity.findViewById(barId));
    }

    public TitleBar setTitleRes(int resId) {
        titleText.setText(resId);
        return this;
    }

    public TitleBar setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    /**
     * Replaces any earlier back listener. The listener must not be null, because each click calls
     * it without a check.
     */
    public TitleBar setOnBackListener(final TitleBarListener listener) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
        return this;
    }
}
