/*
 * A bare FrameLayout with a code-only constructor and no behaviour of its own.
 */
package com.app.booster.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * <p>退出弹窗信息流广告：自渲染广告的容器，广告 SDK 把素材填进来</p>
 */
public class ExitDialogNativeAdView extends FrameLayout {

    public ExitDialogNativeAdView(Context context) {
        super(context);
    }
}
