/*
 * A FrameLayout with no behaviour of its own, usable both from code and from XML layouts through
 * its two constructors.
 */
package com.app.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The single card of a Wi-Fi result page. */
public class SingleCardResultPageLayout extends FrameLayout {
    public SingleCardResultPageLayout(Context context) {
        super(context);
    }

    public SingleCardResultPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
