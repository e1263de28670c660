/* Stand-in for the outside short-video SDK (the SDK can't be had): the pull layout's Header (nothing to draw here). */
package com.milavia.mango.video.view.refresh.custom;

import android.content.Context;
import android.view.View;

public class MHeader extends View {

    public MHeader(Context context) {
        super(context);
    }
}
