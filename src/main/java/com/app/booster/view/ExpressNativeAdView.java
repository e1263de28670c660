/*
 * A FrameLayout with one Context constructor, so it is made in code, not in XML.
 */
package com.app.booster.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * <p>杀毒结果页模板广告：自渲染广告的容器，广告 SDK 把素材填进来</p>
 */
public class ExpressNativeAdView extends FrameLayout {

    public ExpressNativeAdView(Context context) {
        super(context);
    }
}
