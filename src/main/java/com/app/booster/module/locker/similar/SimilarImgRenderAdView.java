/*
 * Adds nothing to FrameLayout; having only a code constructor, it cannot be inflated from XML.
 */
package com.app.booster.module.locker.similar;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * <p>相似图片页广告：自渲染广告的容器，广告 SDK 把素材填进来</p>
 */
public class SimilarImgRenderAdView extends FrameLayout {

    public SimilarImgRenderAdView(Context context) {
        super(context);
    }
}
