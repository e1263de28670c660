/* Stand-in for the outside lock-screen card ad SDK's card view (the SDK can't be had; it shows no ad). */
package com.lemon.sweetcandy.ad.extra;

import android.content.Context;
import android.widget.FrameLayout;

import app.util.CardClickListener;

public class BaseCardView extends FrameLayout {

    private CardClickListener clickListener;

    public BaseCardView(Context context) {
        super(context);
    }

    public void setDXClickListener(CardClickListener listener) {
        clickListener = listener;
    }
}
