/*
 * Compound view that inflates memory_relativelayout and shows a number, a unit and a title.
 * setMemUsage shows the raw integer with a fixed unit and the memory_used title. setMemorySize
 * shows FileSizeFormatter output with the clean_up title and leaves the unit text as it was. Every
 * constructor runs initViews first, because both setters dereference the three views.
 */
package com.app.booster.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booster.R;

import app.util.DebugFlags;
import app.util.FileSizeFormatter;
import app.util.StringDecoder;

public class MemoryLayout extends RelativeLayout {
    private static final String TAG = StringDecoder.decode("");
    private TextView titleView;
    private TextView sizeView;
    private TextView unitView;
    private Context context;

    public MemoryLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        RelativeLayout.inflate(getContext(), R.layout.memory_relativelayout, this);

        titleView = findViewById(R.id.textview);

        sizeView = findViewById(R.id.memory_size);
        // The typeface is loaded from assets once per instance and shared by the size and unit
        // views.
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), StringDecoder.decode(""));
        sizeView.setTypeface(typeface);

        unitView = findViewById(R.id.memory_unit);
        unitView.setTypeface(typeface);
    }

    /**
     * The value is logged only when DebugFlags.DEBUG is set.
     */
    public void setMemUsage(int memory) {
        if (DebugFlags.DEBUG) {
            Log.d(TAG, StringDecoder.decode("") + memory);
        }
        sizeView.setText("" + memory);
        unitView.setText(StringDecoder.decode(""));
        titleView.setText(R.string.memory_used);
    }

    /**
     * The unit view is not touched, so it keeps whatever an earlier setMemUsage put there.
     */
    public void setMemorySize(int size) {
        String formattedSize = FileSizeFormatter.format(size);
        sizeView.setText(formattedSize);
        titleView.setText(R.string.clean_up);
    }

    public MemoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MemoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
