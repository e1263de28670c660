/*
 * A FrameLayout with no behaviour of its own, built only in code through its Context constructor.
 */
package com.app.booster.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * <p>锁屏页广告：自渲染广告的容器，广告 SDK 把素材填进来</p>
 */
public class LockScreenAdView extends FrameLayout {

    public LockScreenAdView(Context context) {
        super(context);
    }
}
