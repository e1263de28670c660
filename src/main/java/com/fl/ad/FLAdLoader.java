/*
 * Loads and shows native ads for one slot and scene through FunAdSdk's ad factory, reporting each
 * stage to AdTracker and to a client FullAdListener. A Builder fixes the slot, scene, optional
 * channel key, size and ad count, then builds the FunAdSlot that every load uses. Each public
 * entry first asks canLoadAd whether the risk policy for the channel key or slot allows a request.
 * Load results reach the client through AdLoadListener, either straight from the shared
 * callbackHolder or through ForwardingCallback, which also renders the ad into a view with
 * showNativeAd once loading succeeds, while AdInteractionListener relays show, click, error, close
 * and reward events. When the context is a LifecycleOwner, its destroy event clears the client
 * callback so later results are dropped.
 */
package com.fl.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.app.booster.ad.AutoRefreshRenderAdView;
import com.milavia.ad.sdk.ChannelNativeAds;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdSdk;
import com.milavia.ad.sdk.FunAdSlot;
import com.milavia.ad.sdk.FunNativeAd;
import com.milavia.ad.sdk.FunNativeAd2;
import com.milavia.ad.sdk.FunNativeInfo;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.util.AdError;
import app.util.AdTracker;
import app.util.AdPlacements;
import app.util.DisplayUtil;
import app.util.AdViewHolder;
import util.AdViewHolderSupplier;
import util.CallbackHolder;
import util.ChannelNativeAdWrapper;
import app.util.FullAdListener;
import app.util.RiskConfig;
import app.util.StringLookup;

public final class FLAdLoader {

    public static final String LOAD_EVENT = StringLookup.lookup("");

    public static final String REQUEST_EVENT = StringLookup.lookup("");

    public static final String NOT_READY_EVENT = StringLookup.lookup("");

    public static final String CLICK_EVENT = StringLookup.lookup("");

    public static final String DESTROYED_EVENT = StringLookup.lookup("");

    private static final String TAG = FLAdLoader.class.getSimpleName();

    /**
     * Express width in dp; a negative value means the slot is built without an express width.
     */
    private int expressWidth = -1;

    /**
     * Express height in dp; a negative value leaves the height unset in the slot.
     */
    private int expressHeight = -1;

    /**
     * Number of ads requested per load; it stays 1 unless the Builder is given a positive count.
     */
    private int adCount = 1;

    /**
     * Request description handed to every loadAd call; it is null until buildAdSlot runs, which
     * Builder.build does before returning the loader.
     */
    private FunAdSlot adSlot;

    private Context context;

    private final String slotId;

    private final String scene;

    /**
     * Optional key that is looked up in AdPlacements before slotId when choosing the risk policy.
     */
    private final String channelKey;

    /**
     * Holds the client listener. loadAd2 shares this holder with its AdLoadListener, and
     * ForwardingCallback reads it when a result arrives, so setCallback or the destroy-time clear
     * also affect loads still in flight.
     */
    private CallbackHolder<FullAdListener> callbackHolder = new CallbackHolder<>(null);

    /**
     * The constructor does not build adSlot, so callers that skip the Builder must call
     * buildAdSlot before loading.
     */
    public FLAdLoader(Context context, String slotId, String scene, String channelKey) {
        this.context = context;
        this.slotId = slotId;
        this.scene = scene;
        this.channelKey = channelKey;
        registerLifecycleObserver();
    }

    private void registerLifecycleObserver() {
        // Only lifecycle-aware contexts get the destroy hook; with a plain Context the client
        // callback is kept until it is replaced through setCallback.
        if (context instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
            lifecycle.addObserver(new MyLifecycleObserver());
        }
    }

    /**
     * channelKey takes precedence over slotId when looking up the placement's risk policy. A
     * missing policy allows the request, an unmet one records an error and blocks it, and a loader
     * with neither key nor slot is always blocked. The error is tracked under slotId even when the
     * policy came from channelKey.
     */
    private boolean canLoadAd(boolean isFromUser) {
        if (channelKey != null) {
            RiskConfig.RiskPolicy riskPolicy = RiskConfig.getLevelConfig(AdPlacements.placementMap.get(channelKey));
            if (riskPolicy != null && !riskPolicy.isConditionMet()) {
                AdTracker.trackError(slotId, StringLookup.lookup(""), scene, StringLookup.lookup(""), isFromUser, 0);
                return false;
            }
            return true;
        } else if (slotId != null) {
            RiskConfig.RiskPolicy riskPolicy = RiskConfig.getLevelConfig(AdPlacements.placementMap.get(slotId));
            if (riskPolicy != null && !riskPolicy.isConditionMet()) {
                AdTracker.trackError(slotId, StringLookup.lookup(""), scene, StringLookup.lookup(""), isFromUser, 0);
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Runs on each auto-refresh: it asks the supplier for a fresh view holder and lets
     * ForwardingCallback render the loaded ad into the refresh view. Load time is measured from
     * the timestamp captured when showAutoRefreshAd ran, not from this refresh.
     */
    private void loadRefreshAd(Activity activity, AutoRefreshRenderAdView adView, AdViewHolderSupplier renderCallbackSupplier, long timestamp) {
        FunAdSdk.getAdFactory().loadAd(context, adSlot, new AdLoadListener(new CallbackHolder<>(new ForwardingCallback(activity, adView, (AdViewHolder) renderCallbackSupplier.call())), scene, timestamp));
    }

    /**
     * Chooses a renderer in order. A FunNativeAd2 with native info is self-rendered through a
     * ChannelNativeAdWrapper, an express FunNativeAd2 goes into an express holder, and any other
     * FunNativeAd2 fails. FunNativeAd is tried only when no FunNativeAd2 exists. A null
     * forwardingCallback makes every failure silent.
     */
    private void showNativeAd(Activity activity, ViewGroup viewGroup, AdViewHolder renderCallback, FullAdListener forwardingCallback) {
        // Try to use FunNativeAd2 first
        FunNativeAd2 nativeAd2 = FunAdSdk.getAdFactory().getNativeAd2(context, slotId);
        if (nativeAd2 != null) {
            // Check if we are loading a self-rendered ad
            FunNativeInfo nativeInfo = nativeAd2.getNativeInfo();
            if (nativeInfo != null) {
                ChannelNativeAds channelNativeAds = nativeInfo.getChannelNativeAds();
                ChannelNativeAdWrapper nativeAdWrapper = new ChannelNativeAdWrapper(context, channelNativeAds, scene, new AdInteractionListener(forwardingCallback, scene));
                nativeAd2.show(activity, new AdViewHolder.NativeViewHolder(nativeAd2, activity, viewGroup, renderCallback), slotId, nativeAdWrapper);
                return;
            }

            // We are loading a rendered ad
            if (nativeAd2.getNativeType() == FunNativeAd2.NativeType.EXPRESS) {
                nativeAd2.show(activity, new AdViewHolder.ExpressViewHolder(nativeAd2, viewGroup), slotId, new AdInteractionListener(forwardingCallback, scene));
                return;
            }

            // Neither self-rendered nor express
            if (forwardingCallback != null) {
                forwardingCallback.onShowFailed(new AdError(StringLookup.lookup("")));
            }
            // Returning here keeps an unusable FunNativeAd2 from falling through to the
            // FunNativeAd path.
            return;
        }

        // Fallback to using FunNativeAd
        FunNativeAd nativeAd = FunAdSdk.getAdFactory().getNativeAd(context, slotId);
        if (nativeAd != null) {
            ChannelNativeAds channelNativeAds = nativeAd.getChannelNativeAds();
            ChannelNativeAdWrapper nativeAdWrapper = new ChannelNativeAdWrapper(context, channelNativeAds, scene, new AdInteractionListener(forwardingCallback, scene));
            // The older ad type is shown through the factory rather than through the ad object
            // itself.
            FunAdSdk.getAdFactory().showAd(activity, slotId, nativeAdWrapper, new AdViewHolder.DefaultViewHolder(activity, viewGroup, renderCallback));
            return;
        }

        // No ad available
        if (forwardingCallback != null) {
            forwardingCallback.onShowFailed(new AdError(StringLookup.lookup("")));
        }
    }

    /**
     * Runs on the owner's ON_DESTROY so that results arriving after the screen is gone are not
     * delivered to the client.
     */
    private void clearCallback() {
        callbackHolder.set(null);
    }

    /**
     * Shows an ad that is already loaded and never starts a load. A blocked policy, a missing,
     * finishing or destroyed activity, or an ad that isAdReady reports as not ready each end in
     * onShowFailed. Unlike the public entries, it passes isFromUser as false to canLoadAd.
     */
    private void showAd2(Activity activity, ViewGroup viewGroup, AdViewHolder renderCallback) {
        if (!canLoadAd(false)) {
            // If ad loading to channel has been blocked, post the blocked result to user
            FullAdListener forwardingCallback = callbackHolder.get();
            if (forwardingCallback != null) {
                String errorSource = StringLookup.lookup("") + channelKey + StringLookup.lookup("") + slotId;
                forwardingCallback.onShowFailed(new AdError(errorSource));
            }

            return;
        }

        FullAdListener forwardingCallback = callbackHolder.get();
        // A null activity takes the same path as a destroyed one and is tracked with
        // DESTROYED_EVENT.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (FunAdSdk.getAdFactory().isAdReady(slotId)) {
                AdTracker.trackRequest(slotId, scene, LOAD_EVENT, false);
                // Show ad under the current activity
                showNativeAd(activity, viewGroup, renderCallback, forwardingCallback);
                return;
            }

            // Ad is not ready yet
            AdTracker.trackFail(slotId, NOT_READY_EVENT, scene, LOAD_EVENT, false, 0);
            if (forwardingCallback != null) {
                forwardingCallback.onShowFailed(new AdError(StringLookup.lookup("")));
            }

            return;
        }

        AdTracker.trackFail(slotId, DESTROYED_EVENT, scene, LOAD_EVENT, false, 0);
        if (forwardingCallback != null) {
            forwardingCallback.onShowFailed(new AdError(StringLookup.lookup("")));
        }

    }

    public String getSlotId() {
        return slotId;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Converts the stored dp sizes to pixels with dpToPx and leaves any negative size unset; for
     * example, a width of 320 becomes dpToPx(context, 320). Call it again after changing sizes,
     * because loads use the last slot built.
     */
    public void buildAdSlot() {
        FunAdSlot.Builder builder = new FunAdSlot.Builder();
        builder.setSid(slotId);
        if (expressHeight >= 0) {
            builder.setExpressHeight(DisplayUtil.dpToPx(context, expressHeight));
        }

        if (expressWidth >= 0) {
            builder.setExpressWidth(DisplayUtil.dpToPx(context, expressWidth));
        }

        builder.setAdCount(adCount);
        adSlot = builder.build();
    }

    /**
     * Loads into the SDK only: the shared callbackHolder receives onLoaded(false) or onLoadFailed,
     * and showing is left to the caller.
     */
    public void loadAd2() {
        if (!canLoadAd(true)) {
            // If ad loading to channel has been blocked, post the result to user
            FullAdListener forwardingCallback = callbackHolder.get();
            if (forwardingCallback != null) {
                String errorSource = StringLookup.lookup("") + channelKey + StringLookup.lookup("") + slotId;
                forwardingCallback.onLoadFailed(new AdError(errorSource));
            }

            return;
        }

        long timestamp = System.currentTimeMillis();
        FunAdSdk.getAdFactory().loadAd(context, adSlot, new AdLoadListener(callbackHolder, scene, timestamp));
    }

    /**
     * Loads and then renders into viewGroup. ForwardingCallback receives the load result, forwards
     * it to the client and calls showNativeAd if the activity is still alive.
     */
    public void loadAdIntoView(Activity activity, ViewGroup viewGroup, AdViewHolder renderCallback) {
        if (!canLoadAd(true)) {
            // If ad loading to channel has been blocked, post the result to user
            FullAdListener forwardingCallback = callbackHolder.get();
            if (forwardingCallback != null) {
                String errorSource = StringLookup.lookup("") + channelKey + StringLookup.lookup("") + slotId;
                forwardingCallback.onLoadFailed(new AdError(errorSource));
            }

            return;
        }

        // Time the loading of the ad
        long timestamp = System.currentTimeMillis();
        FunAdSdk.getAdFactory().loadAd(context, adSlot, new AdLoadListener(new CallbackHolder<>(new ForwardingCallback(activity, viewGroup, renderCallback)), scene, timestamp));
    }

    /**
     * Replaces the container's children with an AutoRefreshRenderAdView whose refresh listener
     * calls loadRefreshAd. The method starts no load itself; each load happens when the view
     * invokes that listener. riskPolicy is handed to the view and is separate from the canLoadAd
     * check.
     */
    public void showAutoRefreshAd(Activity activity, ViewGroup viewGroup, AdViewHolderSupplier<AdViewHolder> renderCallbackSupplier, RiskConfig.RiskPolicy riskPolicy) {
        if (!canLoadAd(true)) {
            // If ad loading to channel has been blocked, post the result to user
            FullAdListener forwardingCallback = callbackHolder.get();
            if (forwardingCallback != null) {
                String errorSource = StringLookup.lookup("") + channelKey + StringLookup.lookup("") + slotId;
                forwardingCallback.onLoadFailed(new AdError(errorSource));
            }

            return;
        }

        long timestamp = System.currentTimeMillis();
        AutoRefreshRenderAdView renderAdView = new AutoRefreshRenderAdView(activity);
        viewGroup.removeAllViews();
        ViewGroup.LayoutParams adLayoutParams;
        ViewGroup.LayoutParams parentParams = viewGroup.getLayoutParams();
        // A container weighted inside a LinearLayout gets an ad that fills its height; otherwise
        // the ad wraps its content height.
        if (parentParams instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) parentParams).weight != 0) {
            adLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            adLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        viewGroup.addView(renderAdView, adLayoutParams);
        renderAdView.attach(activity, riskPolicy);
        renderAdView.setOnRefreshListener(() -> loadRefreshAd(activity, renderAdView, renderCallbackSupplier, timestamp));
    }

    /**
     * Replaces the listener for later results, including loads already in flight that read from
     * this holder.
     */
    public void setCallback(FullAdListener callback) {
        callbackHolder.set(callback);
    }

    /**
     * 交互回调（show之后才会触发）
     */
    public static class AdInteractionListener implements FunAdInteractionListener {

        /**
         * May be null, in which case events are only tracked.
         */
        private final FullAdListener callback;

        private String scene;

        public AdInteractionListener(FullAdListener callback, String scene) {
            this.callback = callback;
            this.scene = scene;
        }

        @Override
        public void onAdShow(String sid) {
            AdTracker.trackShow(sid, scene, StringLookup.lookup(""), false, 0);
            if (callback != null) {
                callback.onShow();
            }
        }

        @Override
        public void onAdClicked(String sid) {
            AdTracker.trackClick(sid, scene, StringLookup.lookup(""));
            if (callback != null) {
                callback.onClick();
            }
        }

        /**
         * An SDK error after showing is reported as a show failure that carries the slot id.
         */
        @Override
        public void onAdError(String sid) {
            AdTracker.trackFail(sid, StringLookup.lookup(""), scene, StringLookup.lookup(""), false, 0);
            if (callback != null) {
                callback.onShowFailed(new AdError(sid));
            }
        }

        /**
         * Close and reward are forwarded to the client without any tracking.
         */
        @Override
        public void onAdClose(String sid) {
            if (callback != null) {
                callback.onClose();
            }
        }

        @Override
        public void onRewardedVideo(String sid) {
            if (callback != null) {
                callback.onReward();
            }
        }
    }

    /**
     * Passes SDK load results to whatever listener the holder contains when the result arrives; if
     * the holder is empty, the result is tracked and then dropped.
     */
    public static class AdLoadListener implements FunAdLoadListener {

        private final CallbackHolder<FullAdListener> callbackHolder;

        private String scene;

        private long requestTime;

        public AdLoadListener(CallbackHolder<FullAdListener> callbackHolder, String scene, long requestTime) {
            this.callbackHolder = callbackHolder;
            this.scene = scene;
            this.requestTime = requestTime;
        }

        @Override
        public void onAdLoaded(String sid) {
            // Time taken
            long loadTime = System.currentTimeMillis() - requestTime;
            AdTracker.trackLoaded(sid, scene, StringLookup.lookup(""), false, false, 0, loadTime);
            // Send the success load result to user
            FullAdListener callback = callbackHolder.get();
            if (callback != null) {
                // This listener passes false, while ForwardingCallback always passes true to the
                // client, whatever argument it receives.
                callback.onLoaded(false);
            }

        }

        @Override
        public void onError(String sid) {
            AdTracker.trackError(sid, StringLookup.lookup(""), scene, StringLookup.lookup(""), false, 0);
            FullAdListener callback = callbackHolder.get();
            if (callback != null) {
                callback.onLoadFailed(new AdError(sid));
            }
        }
    }

    /**
     * Inner class that reads the loader's callbackHolder at call time. It holds the activity
     * weakly so a pending load does not keep it alive, while viewGroup and renderCallback are held
     * strongly.
     */
    public class ForwardingCallback extends FullAdListener {

        public WeakReference<Activity> activityRef;

        public ViewGroup viewGroup;

        public AdViewHolder renderCallback;

        public ForwardingCallback(Activity activity, ViewGroup viewGroup, AdViewHolder renderCallback) {
            activityRef = new WeakReference<>(activity);
            this.viewGroup = viewGroup;
            this.renderCallback = renderCallback;
        }

        @Override
        public void onLoadFailed(AdError error) {
            // Send the error already seen in loading to the client
            FullAdListener responder = callbackHolder.get();
            if (responder != null) {
                responder.onLoadFailed(error);
            }
        }

        @Override
        public void onLoaded(boolean playedFromCache) {
            // Send the success loading result to the client
            FullAdListener responder = callbackHolder.get();
            if (responder != null) {
                responder.onLoaded(true);
            }

            // Show ad in the current view
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                showNativeAd(activity, viewGroup, renderCallback, responder);
            } else if (responder != null) {
                responder.onShowFailed(new AdError(StringLookup.lookup("")));
            }
        }
    }

    /**
     * Registered by the constructor. As an inner class it keeps the loader reachable for as long
     * as the lifecycle holds the observer.
     */
    public class MyLifecycleObserver implements LifecycleObserver {

        private MyLifecycleObserver() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            clearCallback();
        }
    }

    /**
     * slotId and scene are required and checked in build; channel key, sizes and count are
     * optional.
     */
    public static class Builder {

        private Context context;
        private String scene;
        private String channelKey;
        private String slotId;
        private int expressWidth = -1;
        private int expressHeight = -1;
        /**
         * Defaults to 0, which build treats as unset, so the loader keeps its count of 1.
         */
        private int adCount;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Fails with NullPointerException if slotId or scene is missing, copies only the optional
         * values that pass the range checks, then builds the ad slot so the returned loader is
         * ready to load.
         */
        public FLAdLoader build() {
            // Ensure all requirements are set
            Objects.requireNonNull(slotId, StringLookup.lookup(""));
            Objects.requireNonNull(scene, StringLookup.lookup(""));
            FLAdLoader loader = new FLAdLoader(context, slotId, scene, channelKey);
            if (expressWidth >= 0) {
                loader.expressHeight = expressWidth;
            }

            if (expressHeight >= 0) {
                loader.expressWidth = expressHeight;
            }

            if (adCount > 0) {
                loader.adCount = adCount;
            }

            loader.buildAdSlot();
            return loader;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setChannelKey(String channelKey) {
            this.channelKey = channelKey;
            return this;
        }

        public Builder setExpressWidth(int expressWidth) {
            this.expressWidth = expressWidth;
            return this;
        }

        public Builder setExpressHeight(int expressHeight) {
            this.expressHeight = expressHeight;
            return this;
        }

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }
    }
}
