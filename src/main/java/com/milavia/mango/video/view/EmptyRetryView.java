/* Stand-in for the outside short-video SDK (the SDK can't be had): the text shown over an empty list. */
package com.milavia.mango.video.view;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class EmptyRetryView extends AppCompatTextView {

    public EmptyRetryView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setText(String text) {
        super.setText(text);
    }
}
