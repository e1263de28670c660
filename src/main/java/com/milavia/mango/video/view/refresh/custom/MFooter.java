/* Stand-in for the outside short-video SDK (the SDK can't be had): the pull layout's Footer (nothing to draw here). */
package com.milavia.mango.video.view.refresh.custom;

import android.content.Context;
import android.view.View;

public class MFooter extends View {

    public MFooter(Context context) {
        super(context);
    }
}
