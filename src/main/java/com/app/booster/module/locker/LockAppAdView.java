/*
 * Adds nothing to FrameLayout, and with only a code constructor it cannot be inflated from XML.
 */
package com.app.booster.module.locker;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * <p>应用锁页面广告：自渲染广告的容器，广告 SDK 把素材填进来</p>
 */
public class LockAppAdView extends FrameLayout {

    public LockAppAdView(Context context) {
        super(context);
    }
}
