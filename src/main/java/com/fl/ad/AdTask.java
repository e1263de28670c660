/*
 * Wraps one queued call to a SyncFLAdLoader. run either preloads, when no view was given, or loads
 * a render ad into the given view for the given activity and request. The one-argument constructor
 * makes the preload kind.
 */
package com.fl.ad;

import android.app.Activity;

import com.app.booster.ad.AutoRefreshRenderAdView;

import app.util.AdViewHolder;

/**
 * <p>排队中的一次广告请求：只加载（show），或加载后渲染进自动刷新视图</p>
 */
public class AdTask {

    public final SyncFLAdLoader loader;
    private final Activity activity;
    private final AutoRefreshRenderAdView adView;
    private final AdViewHolder request;

    public AdTask(SyncFLAdLoader loader) {
        this(loader, null, null, null);
    }

    public AdTask(SyncFLAdLoader loader, Activity activity, AutoRefreshRenderAdView adView, AdViewHolder request) {
        this.loader = loader;
        this.activity = activity;
        this.adView = adView;
        this.request = request;
    }

    public void run() {
        // The choice rests only on adView; activity and request are passed on as they are, even
        // when null.
        if (adView == null) {
            loader.preload();
        } else {
            loader.loadRenderAd(activity, adView, request);
        }
    }
}
