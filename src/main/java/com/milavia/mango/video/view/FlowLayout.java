/* Stand-in for the outside short-video SDK (the SDK can't be had): its tag row; here the tags wrap as a plain vertical list. */
package com.milavia.mango.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlowLayout extends LinearLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
