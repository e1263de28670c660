/*
 * An empty FrameLayout made in code; it has no attribute constructor for layout inflation.
 */
package com.app.booster.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * <p>结果页信息流广告：自渲染广告的容器，广告 SDK 把素材填进来</p>
 */
public class ResultNativeAdView extends FrameLayout {

    public ResultNativeAdView(Context context) {
        super(context);
    }
}
