/*
 * A plain AppCompatTextView subclass for XML layouts; its single constructor takes attributes, and
 * it adds no behaviour.
 */
package com.app.booster.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view for titles. */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
