/*
 * Implements the ad interaction listener by forwarding each of its five events, with its sid, to
 * the wrapped listener. It also carries the context, the channel native ads and the scene as
 * public final fields for whoever holds the wrapper.
 */
package util;

import android.content.Context;

import com.milavia.ad.sdk.ChannelNativeAds;
import com.milavia.ad.sdk.FunAdInteractionListener;

/**
 * <p>渠道自渲染广告的交互回调：记下渠道广告与场景，事件转给加载器的回调</p>
 */
public class ChannelNativeAdWrapper implements FunAdInteractionListener {

    public final Context context;
    public final ChannelNativeAds channelNativeAds;
    public final String scene;
    /**
     * Every event is passed to this listener unchanged and nothing is handled here.
     */
    private final FunAdInteractionListener listener;

    public ChannelNativeAdWrapper(Context context, ChannelNativeAds channelNativeAds, String scene, FunAdInteractionListener listener) {
        this.context = context;
        this.channelNativeAds = channelNativeAds;
        this.scene = scene;
        this.listener = listener;
    }

    @Override
    public void onAdShow(String sid) {
        listener.onAdShow(sid);
    }

    @Override
    public void onAdClicked(String sid) {
        listener.onAdClicked(sid);
    }

    @Override
    public void onAdError(String sid) {
        listener.onAdError(sid);
    }

    @Override
    public void onAdClose(String sid) {
        listener.onAdClose(sid);
    }

    @Override
    public void onRewardedVideo(String sid) {
        listener.onRewardedVideo(sid);
    }
}
