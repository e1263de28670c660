/*
 * onTextChanged keeps the end drawable set to the clear icon exactly while the text is non-empty,
 * and onTouchEvent treats a finger lift inside that icon's horizontal band as a request to empty
 * the field.
 */
package com.milavia.mango.video.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;

import com.milavia.mango.video.R;

/** The search box: a clear mark at its end while it holds text; a tap on the mark empties it. */
public class ClearEditText extends AppCompatEditText {

    private final Drawable clear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = AppCompatResources.getDrawable(context, R.drawable.abc_ic_clear_material);
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        // Run once so text set from XML shows the icon at creation.
        onTextChanged(getText(), 0, 0, 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The superclass constructor can call onTextChanged before clear is assigned.
        if (clear != null) {
            setCompoundDrawables(null, null, text.length() > 0 ? clear : null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the end drawable. The hit band runs from the icon's left edge to the view's
        // right edge: for width 600, paddingRight 20 and icon width 48, a tap counts at x ≥ 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
