package com.app.booster.ui.similar_image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** What a list shows when it has nothing: a centred line of text. */
public class DXEmptyView extends AppCompatTextView {

    public DXEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTips(int resId) {
        setText(resId);
    }
}
