/*
 * Draws a stroked oval in the current text colour around centred text. The text is a string
 * resource, a size followed by a shrunken unit, or empty. The stroke width is set once in the
 * constructor, and each onDraw recolours the ring so it follows any change of text colour.
 */
package com.app.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The clean tab's big circle: a ring round either a status text or the junk size with its unit. */
public class CleanAnimView extends AppCompatTextView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CleanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Converts 6 dp to pixels; at density 2.0 the stroke is 12 px.
        ringPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setStatusRes(int resId) {
        setText(resId);
    }

    /** The size large, its unit small after it. */
    public void setSizeText(String size, String unit) {
        SpannableString text = new SpannableString(size + unit);
        // The span runs from the end of the size to the end of the text, so in "12.5MB" only "MB"
        // is drawn at 40% size.
        text.setSpan(new RelativeSizeSpan(0.4f), size.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }

    public void resetProgress() {
        setText("");
    }

    public void release() {
        // Stops any view animation set on this view; the text and ring stay as they are.
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the stroke, which is centred on the oval's edge,
        // stays inside the view; a 12 px stroke gives an oval from 6 to width minus 6.
        float half = ringPaint.getStrokeWidth() / 2;
        ringPaint.setColor(getCurrentTextColor());
        canvas.drawOval(half, half, getWidth() - half, getHeight() - half, ringPaint);
        // super runs after the ring is drawn, so the text paints over it.
        super.onDraw(canvas);
    }
}
