/*
 * An empty FrameLayout that can only be built in code, because its single constructor takes no
 * attributes.
 */
package com.app.booster.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * <p>清理结果页信息流广告：自渲染广告的容器，广告 SDK 把素材填进来</p>
 */
public class CleanResultNativeAdView extends FrameLayout {

    public CleanResultNativeAdView(Context context) {
        super(context);
    }
}
