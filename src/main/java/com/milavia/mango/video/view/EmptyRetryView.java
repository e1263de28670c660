package com.milavia.mango.video.view;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The text shown over an empty or failed list; a page that can retry listens to its taps. */
public class EmptyRetryView extends AppCompatTextView {

    public EmptyRetryView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
