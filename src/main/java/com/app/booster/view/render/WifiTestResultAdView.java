/*
 * An empty FrameLayout with a single Context constructor, so it is created in code only.
 */
package com.app.booster.view.render;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * <p>wifi 测试结果页广告：自渲染广告的容器，广告 SDK 把素材填进来</p>
 */
public class WifiTestResultAdView extends FrameLayout {

    public WifiTestResultAdView(Context context) {
        super(context);
    }
}
