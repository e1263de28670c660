/*
 * Wraps a third-party native ad response as a BaseFunNativeAd, forwarding the title, description,
 * icon and image getters straight to it. showInternal links the container to an AttachHolder kept
 * in the shared AdManager2, creating and registering one only the first time that container is
 * seen. It then starts display through the manager's displayer, sets a click handler on each view
 * in the first list, and registers the container for interaction with the response.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.milavia.ad.sdk.ChannelNativeAds;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunNativeAd;
import com.milavia.ad.sdk.internal.api.BaseFunNativeAd;
import com.milavia.ad.sdk.internal.api.config.Ssp;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAd extends BaseFunNativeAd {
    public final NativeResponse nativeResponse;
    public final AdManager2 adManager;


    public BaiduNativeAd(NativeResponse nativeResponse, String fromS, Ssp.Pid adSource, AdManager2 adManager) {
        super(fromS, adSource);
        this.nativeResponse = nativeResponse;
        this.adManager = adManager;
    }

    @Override
    public void showInternal(Context context, ViewGroup container, List<View> list, List<View> list1, FunAdInteractionListener funAdInteractionListener) {
        final NativeResponse baiduAd = nativeResponse;
        final String f = mSid;
        final AdClickListener clickListener = new AdClickListener(this.adManager, baiduAd);
        AdManager2 p = this.adManager;
        // The holder map is shared through the manager, so lookup and insert happen under its
        // lock; a reused holder keeps one attach listener per container and just points at the
        // newest response.
        synchronized (p.viewHolders) {
            AdManager2.AttachHolder holder = adManager.viewHolders.get(container);
            if (holder == null) {
                holder = adManager.new AttachHolder();
                container.addOnAttachStateChangeListener(holder);
                p.viewHolders.put(container, holder);
            }
            holder.response = baiduAd;
        }
        // Display starts before the click handlers are attached and before the container is
        // registered for interaction.
        adManager.displayer.startShow(baiduAd, f, clickListener, funAdInteractionListener);
        final AdClickHandler adClickHandler = new AdClickHandler(adManager, baiduAd);
        for(View element : list){
            element.setOnClickListener(adClickHandler);
        }
        baiduAd.registerViewForInteraction(container, clickListener);
    }

    @Override
    public View getVideoView() {
        return null;
    }

    @Override
    public ChannelNativeAds getChannelNativeAds() {
        return ChannelNativeAds.createBdFeed(nativeResponse);
    }

    @Override
    public List<String> getImageUrls() {
        List<String> mImageUrls = new ArrayList<>();
        // The list always holds exactly one element, even when the response has no image URL.
        mImageUrls.add(nativeResponse.getImageUrl());
        return mImageUrls;
    }

    @Override
    public String getIconUrl() {
        return nativeResponse.getIconUrl();
    }

    @Override
    public String getTitle() {
        return nativeResponse.getTitle();
    }

    @Override
    public String getDescription() {
        return nativeResponse.getDesc();
    }

    @Override
    public FunNativeAd.InteractionType getInteractionType() {
        // The download or browse type is decided only by the helper's check of the response.
        return BaiduInteractionHelper.isDownload(nativeResponse) ? FunNativeAd.InteractionType.TYPE_DOWNLOAD : FunNativeAd.InteractionType.TYPE_BROWSE;
    }


}
