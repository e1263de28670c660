/*
 * Wraps an ad SDK slot so a screen can load native or express ads, show them into a container, or
 * run them on an auto-refresh view, gated by a risk policy lookup. Callers build a loader with
 * Builder, which fills the fields and then builds the SDK slot. show, showAutoRefresh and
 * scheduleRefresh hand AdTask objects to the shared AdTaskManager, while showIfReady and
 * showNativeAd pick a render path and attach an InteractionListener. LoadListener,
 * InteractionListener and RenderCallback report back to the FullAdListener in callbackHolder, and
 * they call AdTaskManager.finish on the paths that end a request. On the owner's ON_DESTROY the
 * listener is cleared and the manager is asked to cancel by owner.
 */
package com.fl.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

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
import app.util.AdPlacements;
import app.util.AdTracker;
import util.AdViewHolderSupplier;
import util.AdTaskManager;
import app.util.AdViewHolder;
import util.CallbackHolder;
import util.ChannelNativeAdWrapper;
import app.util.DisplayUtil;
import app.util.FullAdListener;
import app.util.RiskConfig;
import app.util.StringDecoder;

public final class SyncFLAdLoader {
    public static final String TAG = SyncFLAdLoader.class.getSimpleName();
    /**
     * Decoded event and reason labels passed to AdTracker; showIfReady uses EVENT_SHOW with either
     * REASON_ACTIVITY_INVALID or REASON_NOT_READY.
     */
    public static final String EVENT_LOAD = StringDecoder.decode("");
    public static final String EVENT_SHOW = StringDecoder.decode("");
    public static final String EVENT_REFRESH = StringDecoder.decode("");
    public static final String REASON_NOT_READY = StringDecoder.decode("");
    public static final String REASON_ACTIVITY_INVALID = StringDecoder.decode("");

    private final LifecycleOwner lifecycleOwner;
    /**
     * Built by buildSlot from slotId, express size and adCount; it is null until then, and preload
     * and loadRenderAd pass it to the SDK as it stands.
     */
    private FunAdSlot slot;
    private final String slotId;
    private final String scene;
    private final String configKey;// Risk config key
    /**
     * Used for the dp-to-pixel conversion in buildSlot and for every factory call.
     */
    private Context context;
    /**
     * Number of ads asked for per load; it stays 1 unless Builder was given a positive count.
     */
    private int adCount = 1;
    /**
     * Express sizes are in dp; -1 means unset, and buildSlot only puts a size on the slot when the
     * value is zero or more.
     */
    private int expressHeight = -1;
    private int expressWidth = -1;
    /**
     * Holds the caller's listener. preload shares this holder with its LoadListener,
     * RenderCallback reads it when an event arrives, and ON_DESTROY sets it to null, so events
     * after destroy reach no listener.
     */
    private final CallbackHolder<FullAdListener> callbackHolder = new CallbackHolder<>(null);
    /**
     * Handed to every InteractionListener that showNativeAd creates.
     */
    private Object extra;

    /**
     * SyncFLAdLoader
     *
     * @param context    context
     * @param owner      lifecycle owner
     * @param slotId     ad slot id
     * @param scene      ad analytics scene
     * @param risk       risk config key
     */
    public SyncFLAdLoader(Context context, LifecycleOwner owner, String slotId, String scene, String risk) {
        this.context = context;
        this.lifecycleOwner = owner;
        this.slotId = slotId;
        this.scene = scene;
        this.configKey = risk;
        // Registration happens last, after all fields are set; the slot is not built here, because
        // Builder.build calls buildSlot once size and count are applied.
        registerLifecycleObserver();
    }

    private void registerLifecycleObserver() {
        // With a null owner no observer is added, so the listener is never cleared by lifecycle
        // events.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(new MyLifecycleObserver());
        }
    }

    /**
     * check ad is available to show
     *
     * @param showOrLoad show or load enter
     * @return available
     */
    private boolean checkAvailable(boolean showOrLoad) {
        // configKey takes priority: when it is set, slotId is not looked up even if its policy
        // would differ. Either key is mapped through AdPlacements.placementMap to a level for
        // RiskConfig.getLevelConfig. A missing policy counts as available, and an unmet one is
        // tracked as an error and gives false.
        if (configKey != null) {
            RiskConfig.RiskPolicy config = RiskConfig.getLevelConfig(AdPlacements.placementMap.get(configKey));
            if (config == null || config.isConditionMet()) {
                return true;
            } else {
                AdTracker.trackError(slotId, StringDecoder.decode(""), scene, StringDecoder.decode(""), showOrLoad, 0);
            }
        } else if (slotId != null) {
            RiskConfig.RiskPolicy config = RiskConfig.getLevelConfig(AdPlacements.placementMap.get(slotId));
            if (config == null || config.isConditionMet()) {
                return true;
            } else {
                AdTracker.trackError(slotId, StringDecoder.decode(""), scene, StringDecoder.decode(""), showOrLoad, 0);
            }
        }
        // Reached when a policy blocks, or when configKey and slotId are both null, so a loader
        // with no keys never passes the check.
        return false;
    }

    /**
     * auto refresh schedule once
     *
     * @param requestCreator creator
     * @param activity       activity
     * @param adView         ad view
     */
    private void scheduleRefresh(AdViewHolderSupplier<AdViewHolder> requestCreator, Activity activity, AutoRefreshRenderAdView adView) {
        // The supplier is called on each refresh, so every scheduled task gets its own
        // AdViewHolder.
        AdViewHolder request = requestCreator.call();
        AdTask task = new AdTask(this, activity, adView, request);
        AdTaskManager.getInstance().addTask(task);
        // When the manager reports it is disabled, finish is called for this loader straight after
        // the task is added.
        if (AdTaskManager.getInstance().isDisabled()) {
            AdTaskManager.getInstance().finish(this);
        }
    }

    /**
     * real show ad
     *
     * @param activity  show activity
     * @param container container group
     * @param holder    holder request
     * @param callback  callback
     * @param full      loader to release when done
     */
    private void showNativeAd(Activity activity, ViewGroup container, AdViewHolder holder, FullAdListener callback, SyncFLAdLoader full) {
        // The NativeAd2 path is tried first; getNativeAd is only consulted when this returns null.
        FunNativeAd2 nativeAd2 = FunAdSdk.getAdFactory().getNativeAd2(context, slotId);
        if (nativeAd2 != null) {
            FunNativeInfo nativeInfo = nativeAd2.getNativeInfo();
            // With native info, the ad renders into a NativeViewHolder built around the caller's
            // holder, and events pass through ChannelNativeAdWrapper before they reach
            // InteractionListener.
            if (nativeInfo != null) {
                // native ad render
                ChannelNativeAds adsInfo = nativeInfo.getChannelNativeAds();
                ChannelNativeAdWrapper adListener = new ChannelNativeAdWrapper(context, adsInfo, scene, new InteractionListener(callback, scene, extra, full));
                AdViewHolder.NativeViewHolder realHolder = new AdViewHolder.NativeViewHolder(nativeAd2, activity, container, holder);
                nativeAd2.show(activity, realHolder, slotId, adListener);
            } else if (nativeAd2.getNativeType() == FunNativeAd2.NativeType.EXPRESS) {
                // native ad express
                AdViewHolder.ExpressViewHolder realHolder = new AdViewHolder.ExpressViewHolder(nativeAd2, container);
                // Express ads get only the container: the caller's holder is not used, and the
                // listener is not wrapped.
                nativeAd2.show(activity, realHolder, slotId, new InteractionListener(callback, scene, extra, full));
            } else {
                // neither native info nor express
                AdTaskManager.getInstance().finish(full);
                if (callback != null) {
                    callback.onShowError(new AdError(StringDecoder.decode("")));
                }
            }
        } else {
            FunNativeAd nativeAd = FunAdSdk.getAdFactory().getNativeAd(context, slotId);
            if (nativeAd != null) {
                ChannelNativeAds adsInfo = nativeAd.getChannelNativeAds();
                ChannelNativeAdWrapper adListener = new ChannelNativeAdWrapper(context, adsInfo, scene, new InteractionListener(callback, scene, extra, full));
                AdViewHolder.DefaultViewHolder realHolder = new AdViewHolder.DefaultViewHolder(activity, container, holder);
                // The fallback shows through the factory by slot id; the ad object fetched above
                // is used only for its channel info.
                FunAdSdk.getAdFactory().showAd(activity, slotId, adListener, realHolder);
            } else {
                // No ad of either kind exists for the slot, so the request ends the same way as
                // the unmatched native case above.
                AdTaskManager.getInstance().finish(full);
                if (callback != null) {
                    callback.onShowError(new AdError(StringDecoder.decode("")));
                }
            }
        }
    }

    /**
     * clear callback
     */
    private void clearCallback() {
        callbackHolder.set(null);
    }

    /**
     * Public error exit: it finishes this loader's task first, then forwards the error to the
     * current listener if one is set.
     */
    public void notifyError(AdError errorCode) {
        AdTaskManager.getInstance().finish(this);
        FullAdListener listener = callbackHolder.get();
        if (listener != null) {
            listener.onError2(errorCode);
        }
    }

    /**
     * builder
     */
    public static class Builder {
        private Context context;
        private String slotId;
        private String scene;
        private String key;
        private LifecycleOwner owner;
        private Object extra;
        /**
         * Left at 0 unless set, and build applies only values above 0, so the loader keeps its
         * default of 1. Example: setAdCount(0) and setAdCount(-2) both give a slot with a count of
         * 1.
         */
        private int adCount;
        /**
         * -1 means unset; build forwards only values of 0 or more, taken as dp.
         */
        private int expressHeight = -1;
        private int expressWidth = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public SyncFLAdLoader build() {
            // slotId, scene and owner must be set or build throws NullPointerException. context
            // and key are not checked, and a null key makes the risk check fall back to slotId.
            Objects.requireNonNull(slotId, StringDecoder.decode(""));
            Objects.requireNonNull(scene, StringDecoder.decode(""));
            Objects.requireNonNull(owner, StringDecoder.decode(""));
            SyncFLAdLoader loader = new SyncFLAdLoader(context, owner, slotId, scene, key);
            // extra is applied even when null; buildSlot runs last so the slot reflects the size
            // and count applied before it.
            loader.applyExtra(extra);
            if (expressHeight >= 0) {
                loader.applyExpressHeight(expressHeight);
            }
            if (expressWidth >= 0) {
                loader.applyExpressWidth(expressWidth);
            }
            if (adCount > 0) {
                loader.applyAdCount(adCount);
            }
            loader.buildSlot();
            return loader;
        }

        public LifecycleOwner getOwner() {
            return owner;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * The key selects the risk policy in checkAvailable ahead of the slot id.
         */
        public Builder setKey(String configKey) {
            this.key = configKey;
            return this;
        }

        public Builder setExpressHeight(int expressHeight) {
            this.expressHeight = expressHeight;
            return this;
        }

        public Builder setExpressWidth(int expressWidth) {
            this.expressWidth = expressWidth;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder setOwner(LifecycleOwner owner) {
            this.owner = owner;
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

    /**
     * ad load listener
     */
    public static class LoadListener implements FunAdLoadListener {
        private long startTime;
        private String scene;
        private final CallbackHolder<FullAdListener> callbackHolder;
        /**
         * Weak, so a pending SDK load does not keep the loader alive; get() may return null once
         * it is collected, and that value is what reaches finish.
         */
        private WeakReference<SyncFLAdLoader> loaderRef;
        /**
         * True for preload and false for loadRenderAd: a preload ends the task as soon as it
         * loads, while a render load leaves it open for the show that follows.
         */
        private boolean autoRefresh;

        public LoadListener(SyncFLAdLoader loader, CallbackHolder<FullAdListener> callbackHolder, String scene, long start, boolean autoRefresh) {
            this.callbackHolder = callbackHolder;
            this.scene = scene;
            this.startTime = start;
            this.autoRefresh = autoRefresh;
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void onAdLoaded(String channelName) {
            // costTime is milliseconds since the start passed by preload or loadRenderAd; a start
            // of 1000 and a load at 1350 give 350.
            long costTime = System.currentTimeMillis() - startTime;
            FullAdListener listener = callbackHolder.get();
            if (autoRefresh) {
                AdTaskManager.getInstance().finish(loaderRef.get());
            }
            AdTracker.trackLoaded(channelName, scene, StringDecoder.decode(""), false, false, 0, costTime);
            if (listener != null) {
                // Reports false. In loadRenderAd the listener here is a RenderCallback, which then
                // reports true to the caller's listener and goes on to show.
                listener.onLoaded(false);
            }
        }

        @Override
        public void onError(String slotID) {
            long costTime = System.currentTimeMillis() - startTime;
            // An error ends the task whatever the autoRefresh value is.
            AdTaskManager.getInstance().finish(loaderRef.get());
            AdTracker.trackError(slotID, StringDecoder.decode(""), scene, StringDecoder.decode(""), false, 0);
            FullAdListener listener = callbackHolder.get();
            if (listener != null) {
                listener.onError2(new AdError(slotID));
            }
        }
    }

    /**
     * ad interaction
     */
    public static class InteractionListener implements FunAdInteractionListener {
        private final FullAdListener callback;
        private final String scene;
        private final Object extra;
        /**
         * Weak reference to the loader passed to showNativeAd as full; only the show and error
         * events use it to finish.
         */
        private WeakReference<SyncFLAdLoader> loaderRef;

        public InteractionListener(FullAdListener callback, String scene, Object extra, SyncFLAdLoader loader) {
            this.callback = callback;
            this.scene = scene;
            this.extra = extra;
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void onAdClicked(String channelName) {
            // clicked
            AdTracker.trackClick(channelName, scene, StringDecoder.decode(""));
            if (callback != null) {
                callback.onClicked();
            }
        }

        @Override
        public void onAdClose(String channelName) {
            // closed
            if (callback != null) {
                // Closing calls no finish; on this path, finish is called from onAdShow.
                callback.onClosed();
            }
        }

        @Override
        public void onAdError(String channelName) {
            // A failed show ends the task before it is tracked and the listener is told.
            AdTaskManager.getInstance().finish(loaderRef.get());
            AdTracker.trackFail(channelName, StringDecoder.decode(""), scene, StringDecoder.decode(""), false, 0);
            if (callback != null) {
                callback.onShowError(new AdError(channelName));
            }
        }

        @Override
        public void onAdShow(String channelName) {
            // shown
            AdTaskManager.getInstance().finish(loaderRef.get());
            // Tracking comes after the finish call above, so finish has already run by the time
            // the listener hears onShown.
            AdTracker.trackShow(channelName, scene, StringDecoder.decode(""), false, 0);
            if (callback != null) {
                callback.onShown();
            }
        }

        @Override
        public void onRewardedVideo(String channelName) {
            // reward ad event
            if (callback != null) {
                // Rewards pass straight through, with no tracking and no finish.
                callback.onRewarded();
            }
        }
    }

    /**
     * render ad callback
     */
    public class RenderCallback extends FullAdListener {
        /**
         * Inner class, so it reads the outer loader's callbackHolder when an event arrives, and a
         * listener set after loadRenderAd still gets the events. Owner and activity are weak so
         * that a load in flight does not hold the screen.
         */
        public WeakReference<LifecycleOwner> ownerRef;
        public WeakReference<Activity> activityRef;
        private WeakReference<SyncFLAdLoader> loaderRef;
        public ViewGroup group;
        public AdViewHolder adRequest;

        public RenderCallback(Activity activity, LifecycleOwner owner, ViewGroup group, AdViewHolder request, SyncFLAdLoader loader) {
            this.ownerRef = new WeakReference<>(owner);
            this.activityRef = new WeakReference<>(activity);
            this.loaderRef = new WeakReference<>(loader);
            this.group = group;
            this.adRequest = request;
        }

        @Override
        public void onError2(AdError errorCode) {
            AdTaskManager.getInstance().finish(loaderRef.get());
            // The cast is needed because callbackHolderOf returns the raw holder type.
            FullAdListener callback = (FullAdListener) callbackHolderOf(SyncFLAdLoader.this).get();
            if (callback != null) {
                callback.onError2(errorCode);
            }
        }

        @Override
        public void onLoaded(boolean currentRequest) {
            LifecycleOwner owner = ownerRef.get();
            Activity activity = activityRef.get();
            FullAdListener callback = (FullAdListener) callbackHolderOf(SyncFLAdLoader.this).get();
            if (callback != null) {
                // Tells the caller true, marking a load made for an immediate show, before the
                // show is attempted.
                callback.onLoaded(true);
            }
            // Shows only while the activity and owner are still reachable and the owner is at
            // least STARTED. An owner back at CREATED after being stopped takes the else branch,
            // which ends the task and sends a show error.
            if (activity != null && owner != null && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                // The outer loader both shows the ad and is the one finished, since loaderRef was
                // made from this same loader in loadRenderAd.
                dispatchShow(SyncFLAdLoader.this, activity, this.group, this.adRequest, callback, loaderRef.get());
            } else {
                AdTaskManager.getInstance().finish(loaderRef.get());
                if (callback != null) {
                    callback.onShowError(new AdError(StringDecoder.decode("")));
                }
            }
        }
    }

    /**
     * lifecycle observer
     */
    public class MyLifecycleObserver implements LifecycleObserver {
        private MyLifecycleObserver() {
        }

        /**
         * Clears the listener first so no later SDK event reaches it, then asks the manager to
         * cancel by this loader's owner.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            releaseCallback(SyncFLAdLoader.this);
            AdTaskManager.getInstance().cancel(ownerOf(SyncFLAdLoader.this));
        }
    }

    /**
     * These static accessors give the nested classes access to private state and to showNativeAd.
     */
    public static void releaseCallback(SyncFLAdLoader loader) {
        loader.clearCallback();
    }

    public static LifecycleOwner ownerOf(SyncFLAdLoader loader) {
        return loader.lifecycleOwner;
    }

    /**
     * Returns the raw CallbackHolder, so callers cast what get returns.
     */
    public static CallbackHolder callbackHolderOf(SyncFLAdLoader loader) {
        return loader.callbackHolder;
    }

    /**
     * loader shows the ad; sdkLoader is the one finished and handed to InteractionListener, and it
     * may differ from loader.
     */
    public static void dispatchShow(SyncFLAdLoader loader, Activity activity, ViewGroup group, AdViewHolder request, FullAdListener callback, SyncFLAdLoader sdkLoader) {
        loader.showNativeAd(activity, group, request, callback, sdkLoader);
    }

    /**
     * The apply methods are called from Builder.build, and each returns its argument.
     */
    private Object applyExtra(Object extra) {
        this.extra = extra;
        return extra;
    }

    private int applyExpressHeight(int height) {
        this.expressHeight = height;
        return height;
    }

    private int applyExpressWidth(int width) {
        this.expressWidth = width;
        return width;
    }

    private int applyAdCount(int adCount) {
        this.adCount = adCount;
        return adCount;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Sizes go through DisplayUtil.dp2px, so the slot gets pixels; unset sizes of -1 are left off
     * the slot entirely. Calling this again replaces slot with one built from the current fields.
     */
    public void buildSlot() {
        FunAdSlot.Builder builder = new FunAdSlot.Builder();
        builder.setSid(slotId);
        if (expressHeight >= 0) {
            builder.setExpressHeight(DisplayUtil.dp2px(context, expressHeight));
        }
        if (expressWidth >= 0) {
            builder.setExpressWidth(DisplayUtil.dp2px(context, expressWidth));
        }
        builder.setAdCount(adCount);
        slot = builder.build();
    }

    /**
     * preload ad
     */
    public void preload() {
        long start = System.currentTimeMillis();
        // autoRefresh is true, so a successful load calls finish for this loader and the caller
        // gets onLoaded(false); nothing is shown here.
        FunAdSdk.getAdFactory().loadAd(context, slot, new LoadListener(this, callbackHolder, scene, start, true));
    }

    /**
     * queue a show task
     */
    public void show() {
        // Risk check first: a blocked show sends onError2 with a message built from decoded text,
        // configKey and slotId, and adds no task.
        if (!checkAvailable(true)) {
            // risk control
            FullAdListener listener = callbackHolder.get();
            if (listener != null) {
                listener.onError2(new AdError(StringDecoder.decode("") + configKey + StringDecoder.decode("") + slotId));
            }
            return;
        }
        // Otherwise a task for this loader is queued; if the manager is disabled, the loader is
        // finished at once.
        AdTask task = new AdTask(this);
        AdTaskManager.getInstance().addTask(task);
        if (AdTaskManager.getInstance().isDisabled()) {
            AdTaskManager.getInstance().finish(this);
        }
    }

    /**
     * load render ad to show
     *
     * @param activity    activity
     * @param group       container group
     * @param request     holder request
     */
    public void loadRenderAd(Activity activity, ViewGroup group, AdViewHolder request) {
        // The load gets its own holder around a RenderCallback, so the SDK's result goes to that
        // callback, which shows into group with request and still notifies the caller through the
        // shared holder.
        long start = System.currentTimeMillis();
        RenderCallback callback = new RenderCallback(activity, lifecycleOwner, group, request, this);
        // autoRefresh is false, so a successful load does not finish here; finish comes later on
        // show, on error, or when the screen is gone.
        FunAdSdk.getAdFactory().loadAd(context, slot, new LoadListener(this, new CallbackHolder<>(callback), scene, start, false));
    }

    @Override
    public String toString() {
        // The identity part is hashCode in base 16, so a hash of 255 prints as ff.
        return SyncFLAdLoader.class.getSimpleName() + StringDecoder.decode("") + Integer.toString(hashCode(), 16) + StringDecoder.decode("") + slotId + '\'' + StringDecoder.decode("") + scene + '\'' + StringDecoder.decode("") + adCount + StringDecoder.decode("") + expressHeight + StringDecoder.decode("") + expressWidth + StringDecoder.decode("") + extra + '}';
    }

    /**
     * 自动刷新，内部自动load和show
     *
     * @param activity     activity
     * @param container    容器
     * @param builder      builder
     * @param policy       config policy
     */
    public void showAutoRefresh(Activity activity, ViewGroup container, AdViewHolderSupplier<AdViewHolder> builder, RiskConfig.RiskPolicy policy) {
        // Same risk gate as show; when it passes, any views already in container are replaced.
        if (!checkAvailable(true)) {
            // risk control
            FullAdListener listener = callbackHolder.get();
            if (listener != null) {
                listener.onError2(new AdError(StringDecoder.decode("") + configKey + StringDecoder.decode("") + slotId));
            }
            return;
        }
        AutoRefreshRenderAdView adView = new AutoRefreshRenderAdView(activity);
        container.removeAllViews();
        // The refresh view takes the container's full width and its own content height.
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // policy goes to the view, which decides refresh timing; each refresh calls
        // scheduleRefresh with a fresh holder from builder.
        adView.attach(activity, policy);
        adView.setOnRefreshListener(() -> scheduleRefresh(builder, activity, adView));
    }

    public void setCallback(FullAdListener callback) {
        // Replaces the listener; the preload LoadListener and RenderCallback read the holder when
        // an event arrives, so the most recently set listener is the one used.
        callbackHolder.set(callback);
    }

    /**
     * 显示广告（如果条件符合）
     *
     * @param activity     activity
     * @param container    容器
     * @param request      RenderAd Bean
     */
    public void showIfReady(Activity activity, ViewGroup container, AdViewHolder request) {
        FullAdListener callback = callbackHolder.get();
        // A missing, finishing or destroyed activity ends the task with REASON_ACTIVITY_INVALID,
        // and the SDK is not called.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            AdTaskManager.getInstance().finish(this);
            AdTracker.trackFail(slotId, REASON_ACTIVITY_INVALID, scene, EVENT_SHOW, false, 0);
            if (callback != null) {
                callback.onShowError(new AdError(StringDecoder.decode("")));
            }
        } else {
            // Readiness is asked of the SDK by slot id; only a ready ad reaches showNativeAd,
            // whose listeners and error branches then call finish.
            boolean isAdReady = FunAdSdk.getAdFactory().isAdReady(slotId);
            if (isAdReady) {
                AdTracker.trackRequest(slotId, scene, EVENT_SHOW, false);
                showNativeAd(activity, container, request, callback, this);
            } else {
                // Not ready: the task is ended and tracked with REASON_NOT_READY, and nothing is
                // loaded here.
                AdTaskManager.getInstance().finish(this);
                AdTracker.trackFail(slotId, REASON_NOT_READY, scene, EVENT_SHOW, false, 0);
                if (callback != null) {
                    callback.onShowError(new AdError(StringDecoder.decode("")));
                }
            }
        }
    }
}
