/* Stand-in for the outside ad SDK (not rebuilt): holds the members the app calls; it loads no ad. */
package com.milavia.ad.sdk.internal.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.ad.sdk.ChannelNativeAds;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunNativeAd;
import com.milavia.ad.sdk.internal.api.config.Ssp;

import java.util.List;

public abstract class BaseFunNativeAd extends FunNativeAd {

    protected final String mSid;
    protected final Ssp.Pid mPid;

    public BaseFunNativeAd(String sid, Ssp.Pid pid) {
        this.mSid = sid;
        this.mPid = pid;
    }

    public abstract void showInternal(Context context, ViewGroup container, List<View> clickViews, List<View> creativeViews, FunAdInteractionListener listener);

    public abstract View getVideoView();

    public abstract ChannelNativeAds getChannelNativeAds();

    public abstract List<String> getImageUrls();

    public abstract String getIconUrl();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract FunNativeAd.InteractionType getInteractionType();
}
