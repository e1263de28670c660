/*
 * TextView that picks its typeface from FontManager by an integer font type read from XML
 * attributes. applyAttributes reads the styled attributes into fields, then calls setFontType.
 * setFontType applies the typeface only when forceFont is set or FontManager reports fonts
 * enabled, and only if a typeface exists for that type.
 */
package com.app.booster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.booster.R;

import app.util.FontManager;

public class NBTextView extends AppCompatTextView {

    /**
     * The -1 sentinel keeps the equality check in setFontType from skipping the first real font
     * type.
     */
    private int fontType = -1;
    private int firstDimension = 50;
    private int secondDimension = 70;
    private boolean autoFont = false;
    private boolean forceFont = false;

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Defaults to 1 when the attribute is absent, so views inflated from XML always apply type
        // 1 at least. Views built with null attrs return above and keep -1.
        int fontType = 1;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NBTextView);
        int count = array.getIndexCount();
        // getIndexCount visits only the attributes actually set. The literal indices must match
        // the order of entries in R.styleable.NBTextView.
        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);
            // attr is an index into R.styleable.NBTextView
            if (attr == 3) {
                fontType = array.getInteger(attr, fontType);
            } else if (attr == 0) {
                autoFont = array.getBoolean(attr, autoFont);
            } else if (attr == 1) {
                firstDimension = array.getDimensionPixelSize(attr, firstDimension);
            } else if (attr == 2) {
                secondDimension = array.getDimensionPixelSize(attr, secondDimension);
            } else if (attr == 4) {
                // The loop finishes before setFontType runs, so forceFont is already known when
                // the typeface is chosen.
                forceFont = array.getBoolean(attr, false);
            }
        }
        array.recycle();
        setFontType(fontType);
    }

    public NBTextView(Context context) {
        this(context, null);
    }

    public NBTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    public int getFontType() {
        return this.fontType;
    }

    public void setFontType(int fontType) {
        // Repeating the current type returns early, so a change in FontManager's enabled state is
        // not reapplied for the same type.
        if (fontType == this.fontType) {
            return;
        }
        this.fontType = fontType;
        if (forceFont || FontManager.isFontEnabled(getContext())) {
            Typeface typeface = FontManager.getTypeface(fontType);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }
}
