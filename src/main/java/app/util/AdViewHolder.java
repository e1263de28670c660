/*
 * Wraps what the ad SDK needs to render an ad. AdViewHolder carries the self-rendered ad view.
 * Three FunNativeAdInflater types each carry one rendering path's inputs: DefaultViewHolder has
 * the activity, container and holder; NativeViewHolder adds the FunNativeAd2; ExpressViewHolder
 * holds only the ad and its container.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.FunNativeAdInflater;

/**
 * <p>自渲染广告的视图：加载器把它交给广告 SDK，SDK 把广告素材填进去</p>
 */
public class AdViewHolder {

    public final View adView;

    public AdViewHolder(View adView) {
        this.adView = adView;
    }

    /**
     * <p>自渲染：把 holder 的视图放进容器</p>
     */
    public static class DefaultViewHolder implements FunNativeAdInflater {
        public final Activity activity;
        public final ViewGroup container;
        public final AdViewHolder holder;

        /**
         * Only stores the references; no views are added to the container here.
         */
        public DefaultViewHolder(Activity activity, ViewGroup container, AdViewHolder holder) {
            this.activity = activity;
            this.container = container;
            this.holder = holder;
        }
    }

    /**
     * <p>模板广告：SDK 自己的视图放进容器</p>
     */
    public static class ExpressViewHolder implements FunNativeAdInflater {
        public final FunNativeAd2 nativeAd;
        public final ViewGroup container;

        public ExpressViewHolder(FunNativeAd2 nativeAd, ViewGroup container) {
            this.nativeAd = nativeAd;
            this.container = container;
        }
    }

    /**
     * <p>FunNativeAd2 的自渲染</p>
     */
    public static class NativeViewHolder extends DefaultViewHolder {
        public final FunNativeAd2 nativeAd;

        public NativeViewHolder(FunNativeAd2 nativeAd, Activity activity, ViewGroup container, AdViewHolder holder) {
            // The shared three go to DefaultViewHolder first, as Java requires the super call
            // before this class sets its own field.
            super(activity, container, holder);
            this.nativeAd = nativeAd;
        }
    }
}
