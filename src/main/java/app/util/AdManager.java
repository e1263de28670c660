/*
 * Wraps the FunAdSdk ad factory so screens can load and show ads by placement id, and reports each
 * stage (request, prepare, loaded, show, click, fail, error) through AdTracker. Showing goes
 * prepareAndShow then showAdCore, which shows at once when the factory reports the ad ready, and
 * otherwise starts a load whose onAdLoaded callback calls showAdCore again. Loading first passes
 * canLoadAd (SDK initialized, risk policy, network), then builds a FunAdSlot sized from the screen
 * width. Each show gets its own interaction listener that forwards events to the caller's
 * AdLoadListener and, for feed slots with an extras map, handles the CPU data and reloads. Shared
 * state is the singleton, the static lastClickTime and preferSplitLoad flags, and the screenWidth
 * field rewritten on every load.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.milavia.ad.sdk.FunAdInteractionListener;
import com.milavia.ad.sdk.FunAdLoadListener;
import com.milavia.ad.sdk.FunAdSdk;
import com.milavia.ad.sdk.FunAdSlot;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Created once by getInstance and returned to every later caller.
     */
    private static AdManager instance;
    private long lastLoadTime = 0;

    /**
     * getAdType matches these five values as prefixes of AdPlacements.sourceMap entries, so their
     * values decide how a placement is classed.
     */
    public static final String typeNative = StringDecoder.lookup("");
    public static final String typeSplash = StringDecoder.lookup("");
    public static final String typeFeed = StringDecoder.lookup("");
    public static final String typeInterstitial = StringDecoder.lookup("");
    public static final String typeOther = StringDecoder.lookup("");
    public static final String TAG = AdManager.class.getSimpleName();
    /**
     * When true, and AdFlags.splitDisabled is false, loads go through loadAdInternal, which skips
     * the load if an ad is already ready.
     */
    public static boolean preferSplitLoad = false;
    /**
     * Millisecond timestamp held as a double, shared by every interaction listener; handleCpuAd
     * compares and updates it for one placement.
     */
    public static double lastClickTime = 0;
    /**
     * getAdSource returns this when sourceMap has no entry, or an empty one, for the id.
     */
    public static String defaultAdSource = StringDecoder.lookup("");
    /**
     * Screen width in pixels, overwritten at the start of every loadAdWithSlot.
     */
    private int screenWidth;

    /**
     * Passes no listener, so a failure shows up only in the tracking events.
     */
    public void showAd(Context context, AutoRefreshAdView adContainer, String placeId, String placeName) {
        showAdInContext(context, adContainer, placeId, placeName, null);
    }

    /**
     * Only an Activity can host a show; any other context fails through the listener with the
     * placeId, and with no listener nothing at all happens, not even a request track.
     */
    public void showAdInContext(Context context, AutoRefreshAdView adContainer, String placeId, String placeName, AdLoadListener listener) {
        if (context instanceof Activity)
            prepareAndShow((Activity) context, adContainer, placeId, placeName, true, listener, null, null, null);
        else if (listener != null)
            listener.onAdError(placeId);
    }

    /**
     * Because extras are non-null here, an ad that is not ready is reported as an error instead of
     * being loaded.
     */
    public void showAdWithMap(Activity activity, AutoRefreshAdView adContainer, String placeId, String placeName, Map adExtras) {
        prepareAndShow(activity, adContainer, placeId, placeName, true, null, adExtras, null, null);
    }

    public void showAdWithListener(Activity activity, AutoRefreshAdView adContainer, String placeId, String placeName, AdLoadListener listener) {
        prepareAndShow(activity, adContainer, placeId, placeName, true, listener, null, null, null);
    }

    /**
     * The request is tracked before any gating, so every attempt is counted even when it is
     * blocked later. isFeed and isVertical are null from every caller shown.
     */
    private void prepareAndShow(Activity activity, AutoRefreshAdView adContainer, String placeId, String placeName, boolean showNow, AdLoadListener listener, Map adExtras, String isFeed, String isVertical) {
        String adType = getAdType(placeId);
        String adSource = getAdSource(placeId);
        AdTracker.trackRequest(placeId, placeName, adType, showNow);
        showAdCore(activity, adContainer, placeId, placeName, showNow, listener, adType, adExtras, isFeed, isVertical, adSource);
    }

    private void showAdCore(Activity activity, AutoRefreshAdView adContainer, String placeId, String placeName, boolean showNow, AdLoadListener listener, String adType, Map adExtras, String isFeed, String isVertical, String adSource) {

        // A finishing or destroyed Activity can no longer host ad views, so it fails the same way
        // as a risk block.
        if (!canShowAd(placeId, placeName, showNow) || activity.isFinishing() || activity.isDestroyed()) {
            if (listener != null)
                listener.onAdError(placeId);
            AdTracker.trackError(placeId, StringDecoder.lookup(""), placeName, adType, true, countRefreshes(adContainer));
            return;
        }

        if (isAdReady(placeId)) {
            ViewGroup container = null;
            if (adContainer != null) {
                // Two placements are shown without tagging the container with their id and name.
                if (!placeId.equalsIgnoreCase(StringDecoder.lookup("")) && !placeId.equalsIgnoreCase(StringDecoder.lookup("")))
                    adContainer.setAdInfo(placeId, placeName);

                container = adContainer.getAdContainer();
            }

            // Any exception from the SDK show goes to the listener and to crash reporting and is
            // not rethrown.
            try {
                FunAdInteractionListener adInteractionListener = createInteractionListener(
                        activity, adContainer, placeId, showNow, placeName, listener, adType, adExtras, isFeed, isVertical, adSource);
                FunAdSdk.getAdFactory().showAd(activity, container, placeId, adInteractionListener);
            } catch (Exception e) {
                if (listener != null) listener.onAdError(placeId);
                CrashReport.postCatchedException(e);
            }
        } else {
            // Load-then-show happens only with no extras and a container; autoShow false makes the
            // load callback call showAdCore again. The error at 127 is tracked on both branches,
            // even when a load starts.
            if (!hasExtras(adExtras) && adContainer != null) {
                loadAdSimple(activity, placeId, adContainer, placeName, false, listener, adExtras);
            } else {
                if (listener != null) listener.onAdError(placeId);
            }
            AdTracker.trackError(placeId, StringDecoder.lookup(""), placeName, adType, true, countRefreshes(adContainer));
        }
    }

    /**
     * Null-safe, since several callers pass a null container.
     */
    private void refreshView(AutoRefreshAdView adContainer) {
        if (adContainer != null)
            adContainer.refresh();
    }

    /**
     * True for a fixed set of placement ids, compared case-insensitively; onAdClicked and
     * onAdClose treat these ids as video placements.
     */
    private boolean isVideoType(String placeId) {
        return StringDecoder.lookup("").equalsIgnoreCase(placeId) || StringDecoder.lookup("").equalsIgnoreCase(placeId) || "".equalsIgnoreCase(placeId) || StringDecoder.lookup("").equalsIgnoreCase(placeId);
    }

    /**
     * placeName must be non-null unless a placeId comparison already matched, because
     * equalsIgnoreCase is called on it. Some ids compare case-insensitively and others exactly.
     */
    private boolean isExpressSlot(String placeId, String placeName) {
        return (StringDecoder.lookup("").equalsIgnoreCase(placeId))
                || (StringDecoder.lookup("").equalsIgnoreCase(placeId))
                || (StringDecoder.lookup("").equalsIgnoreCase(placeId))
                || (StringDecoder.lookup("").equalsIgnoreCase(placeId))
                || (StringDecoder.lookup("").equals(placeId))
                || (StringDecoder.lookup("").equals(placeId))
                || (StringDecoder.lookup("").equals(placeId))
                || (StringDecoder.lookup("").equals(placeId))
                || (StringDecoder.lookup("").equals(placeId))
                || placeName.equalsIgnoreCase(StringDecoder.lookup(""))
                || (StringDecoder.lookup("").equals(placeName))
                || (StringDecoder.lookup("").equals(placeName));
    }

    /**
     * Only a null check, so an empty map still counts as extras and changes the show and reload
     * paths.
     */
    private boolean hasExtras(Map adExtras) {
        return adExtras != null;
    }

   private void loadAdSimple(Context context, String placeId, AutoRefreshAdView adContainer, String placeName, boolean autoShow, AdLoadListener listener, Map adExtras) {
        loadAdWithSlot(context, placeId, adContainer, placeName, autoShow, listener, adExtras, null, null);
    }

    private void loadAdWithSlot(Context context, String placeId, AutoRefreshAdView adContainer, String placeName, boolean autoShow, AdLoadListener listener, Map adExtras, String isFeed, String isVertical) {
        // Blocked loads report an error message built around the placeId and start no SDK call.
        if (!canLoadAd(placeId, placeName, autoShow)) {
            if (listener != null)
                listener.onAdError(StringDecoder.lookup("") + placeId + StringDecoder.lookup(""));
            return;
        } // not initialized, blocked or offline

        // The prepare event carries an empty type, since the type is not resolved until the load
        // finishes.
        AdTracker.trackPrepare(placeId, placeName, "", autoShow, countRefreshes(adContainer));
        screenWidth = DisplayUtil.getScreenWidth(BoostApplication.getInstance());
        FunAdSlot funSlot;
        FunAdSlot mAdSlot;

        // Express slots use 85% of the screen width in dp with height 0; on a 1080 px screen that
        // is 918 px before DisplayUtil.toDp converts it.
        if (isExpressSlot(placeId, placeName)) {
            int expressWidth = getExpressWidth(placeName);
            mAdSlot = new FunAdSlot.Builder().setExpressWidth(expressWidth).setExpressHeight(0).setSid(placeId).build();
        } else {
            int screenDpWidth = DisplayUtil.toDp(BoostApplication.getInstance(), screenWidth);

            // Three placements get the full screen width in dp with the small-image style.
            if (StringDecoder.lookup("").equals(placeId)
                || StringDecoder.lookup("").equals(placeId)
                || StringDecoder.lookup("").equals(placeId)) {
                mAdSlot = new FunAdSlot.Builder().setSid(placeId).setExpressWidth(screenDpWidth).setExpressHeight(0).setSmallImgStyle(true).build();
            } else if (StringDecoder.lookup("").equals(placeId)
                || StringDecoder.lookup("").equals(placeId)) {
                // Two placements get a fixed 1080 by 1920 size, passed without dp conversion.
                mAdSlot = new FunAdSlot.Builder().setSid(placeId).setExpressWidth(1080).setExpressHeight(1920).build();
            } else {
                mAdSlot = new FunAdSlot.Builder().setSid(placeId).setExpressWidth(screenDpWidth).setExpressHeight(0).build();
            }
        }
        funSlot = mAdSlot;

        // The split path reuses the slot built above but checks readiness before loading.
        if (!AdFlags.splitDisabled && AdManager.preferSplitLoad)
            loadAdInternal(context, placeId, adContainer, placeName, autoShow, listener, adExtras, funSlot, isFeed, isVertical);
        else {
            // Captured before the load so the callback can report the load duration in
            // milliseconds.
            long loadStart = System.currentTimeMillis();

            FunAdSdk.getAdFactory().loadAd(context, funSlot, new FunAdLoadListener() {
                @Override
                public void onAdLoaded(String posId) {
                    long loadDuration = System.currentTimeMillis() - loadStart;
                    if (listener != null) listener.onAdLoaded();
                    String adType = getAdType(placeId);
                    String adSource = getAdSource(placeId);
                    AdTracker.trackLoaded(placeId, placeName, adType, autoShow, false, countRefreshes(adContainer), loadDuration);
                    // Callers that pass autoShow true, such as reloadAdIfNeeded, only preload; the
                    // ad is shown here only when autoShow is false and the context is an Activity.
                    if (!autoShow && context instanceof Activity) {
                        showAdCore((Activity) context, adContainer, placeId, placeName, false, listener, adType, adExtras, isFeed, isVertical, adSource);
                    }
                }

                @Override
                public void onError(String s) {
                    // The listener gets the SDK message wrapped in fixed text, unlike
                    // loadAdInternal, which passes it on as is.
                    String adType = getAdType(placeId);
                    AdTracker.trackFail(placeId, StringDecoder.lookup(""), placeName, adType, autoShow, countRefreshes(adContainer));
                    if (listener != null)
                        listener.onAdError(StringDecoder.lookup("") + s + StringDecoder.lookup(""));
                }
            });
        }
    }

    private void loadAdInternal(Context context, String placeId, AutoRefreshAdView adContainer, String placeName, boolean autoShow, AdLoadListener listener, Map adExtras, FunAdSlot funAdSlot, String isFeed, String isVertical) {

        // If the ad is already ready and autoShow is true, the method does nothing and the
        // listener gets no callback.
        if (isAdReady(placeId)) {
            if (!autoShow) {
                if (context instanceof Activity) {
                    String adType = getAdType(placeId);
                    String adSource = getAdSource(placeId);
                    showAdCore((Activity) context, adContainer, placeId, placeName, false, listener, adType, adExtras, isFeed, isVertical, adSource);
                } else {
                    if (listener != null) listener.onAdError(placeId);
                }
            }
        } else { // not ready yet, load it first
            long loadStart = System.currentTimeMillis();

            FunAdSdk.getAdFactory().loadAd(context, funAdSlot, new FunAdLoadListener() {
                @Override
                public void onAdLoaded(String posId) {
                    long loadDuration = System.currentTimeMillis() - loadStart;
                    if (listener != null) listener.onAdLoaded();
                    String adType = getAdType(placeId);
                    String adSource = getAdSource(placeId);
                    AdTracker.trackLoaded(placeId, placeName, adType, autoShow, false, countRefreshes(adContainer), loadDuration);
                    if (!autoShow) {
                        if (context instanceof Activity) {
                            showAdCore((Activity) context, adContainer, placeId, placeName, false, listener, adType, adExtras, isFeed, isVertical, adSource);
                        }
                    }
                }

                @Override
                public void onError(String s) {
                    // The failure is tracked with a fixed type string rather than the one
                    // getAdType would resolve.
                    AdTracker.trackFail(placeId, StringDecoder.lookup(""), placeName, StringDecoder.lookup(""), autoShow, countRefreshes(adContainer));
                    if (listener != null) listener.onAdError(s);
                }
            });
        }
    }


    /**
     * Double-checked creation under the class lock, so two first calls racing each other still
     * create one AdManager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;

    }

    /**
     * Placements with no risk policy are never blocked; a blocked show records an error with a
     * refresh count of 0.
     */
    public static boolean canShowAd(String placeId, String placeName, boolean autoShow) {
        RiskConfig.RiskPolicy config = RiskConfig.getLevelConfig(AdPlacements.placementMap.get(placeId));
        if (config != null && !config.isConditionMet()) {
            String action = StringDecoder.lookup("");
            AdTracker.trackError(placeId, StringDecoder.lookup(""), placeName, action, autoShow, 0);
            return false;
        } // risk control blocked
        return true;
    }

    /**
     * Returns 0 for a null container so tracking calls never need their own null check.
     */
    private static int countRefreshes(AutoRefreshAdView adContainer) {
        if (adContainer == null) return 0;
        return adContainer.getRefreshCounts();
    }

    /**
     * Reads the application's flag; every SDK load is refused until it is set.
     */
    public static boolean isAdInitialized() {
        return BoostApplication.getInstance().mAdInit;
    }

    /**
     * Checks run in order: initialization, then risk policy, then network, and the first failure
     * returns false. Before initialization the attempt is only stored as a JSON record in
     * PrefStore, with placeId under two keys; a JSONException is ignored and the result is still
     * false.
     */
    public static boolean canLoadAd(String placeId, String placeName, boolean autoShow) {
        if (!isAdInitialized()) {
            try {
                JSONObject eventJson = new JSONObject();
                eventJson.put(StringDecoder.lookup(""), placeId);
                eventJson.put(StringDecoder.lookup(""), placeId);
                eventJson.put(StringDecoder.lookup(""), placeName);
                PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.lookup(""), eventJson);
            } catch (JSONException ignored) {
            }
            return false;
        }

        RiskConfig.RiskPolicy config = RiskConfig.getLevelConfig(AdPlacements.placementMap.get(placeId));
        if (config != null && !config.isConditionMet()) {
            String event = StringDecoder.lookup("");
            String blockedType = StringDecoder.lookup("");
            AdTracker.trackFail(placeId, event, placeName, blockedType, autoShow, 0);
            return false;
        } // risk blocked

        if (!ConnectivityChecker.isConnected(BoostApplication.getInstance())) {
            String event = StringDecoder.lookup("");
            String adSource = StringDecoder.lookup("");
            AdTracker.trackFail(placeId, event, placeName, adSource, autoShow, 0);
            return false;
        } // network not connected

        return true;
    }

    /**
     * preview is passed as autoShow, so true only preloads and false shows the ad once loaded when
     * the context is an Activity.
     */
    public void loadAdAndRefresh(Context context, String placeId, AutoRefreshAdView adContainer, boolean preview, String placeName, AdLoadListener listener) {
        if (adContainer != null && !StringDecoder.lookup("").equals(placeId)
                && !StringDecoder.lookup("").equals(placeId)) {
            adContainer.setAdInfo(placeId, placeName);
        }
        loadAdSimple(context, placeId, adContainer, placeName, preview, listener, null);
    }

    /**
     * Tags the container unconditionally, unlike loadAdAndRefresh, and reports nothing to a
     * caller.
     */
    public void loadAdQuiet(Context context, String placeId, AutoRefreshAdView adContainer, String placeName, boolean preview) {
        if (adContainer != null) adContainer.setAdInfo(placeId, placeName);
        loadAdSimple(context, placeId, adContainer, placeName, preview, null, null);
    }

    public void loadAdWithMap(Activity activity, String placeId, AutoRefreshAdView adContainer, String placeName, boolean preview, Map adExtras) {
        if (adContainer != null) adContainer.setAdInfo(placeId, placeName);
        loadAdSimple(activity, placeId, adContainer, placeName, preview, null, adExtras);
    }

    /**
     * The returned listener captures every argument of one show call, so each show has its own
     * state.
     */
    private FunAdInteractionListener createInteractionListener(
            Activity activity, AutoRefreshAdView adContainer, String placeId, boolean autoShow, String placeName, AdLoadListener listener, String adType, Map adExtras, String isFeed, String isVertical, String adSource) {
        return new FunAdInteractionListener() {

            @Override
            public void onAdShow(String adId) {
                String resolvedAdType = getAdType(placeId);
                // The source is resolved but the result is not used.
                getAdSource(placeId);

                // Without a container, the show counts as a full-screen show and increments the
                // IntX counter. With a container, only one specific adId records a view show.
                if (adContainer != null) {
                    adContainer.setAdType(resolvedAdType);
                    if (StringDecoder.lookup("").equals(adId)) {
                        ShowCounter.getInstance().recordViewShow();
                    }
                } else {
                    ShowCounter.getInstance().recordShow();
                    PreferenceStore.getInstance().setIntX(PreferenceStore.getInstance().getIntX() + 1);
                }

                // The counter is read on every show but incremented only in the no-container
                // branch. While it stays at 1, 2 or 3, each container show fires that count's
                // event again.
                if (PreferenceStore.getInstance().getIntX() == 1) {
                    Reporter.getInstance().reportEvent(StringDecoder.lookup(""));
                } else if (PreferenceStore.getInstance().getIntX() == 2) {
                    Reporter.getInstance().reportEvent(StringDecoder.lookup(""));
                } else if (PreferenceStore.getInstance().getIntX() == 3) {
                    Reporter.getInstance().reportEvent(StringDecoder.lookup(""));
                }

                // Marks the id pending; onAdClicked checks and clears this mark for video
                // placements.
                AdPending.onShow(adId);
                if (listener != null) listener.onAdShow();

                // Check if this is a CPU slot
                if (!isExpressFlowSlot(resolvedAdType)) {
                    // Non-CPU flow
                    AdTracker.trackShow(adId, placeName, resolvedAdType, autoShow, countRefreshes(adContainer));
                    // Non-feed shows track under the SDK's adId, may reload (only when extras
                    // exist), and refresh the container.
                    reloadAdIfNeeded(placeId, activity, adContainer, placeName, adExtras);
                    refreshView(adContainer);
                    return;
                }

                // CPU slot flow; these two slots are handled after a one second delay
                if (placeId.equalsIgnoreCase(StringDecoder.lookup("")) || placeId.equalsIgnoreCase(StringDecoder.lookup(""))) {
                    // adContainer is non-null here because isExpressFlowSlot requires it; these
                    // two placements are handled one second later on the view's handler.
                    adContainer.postDelayed(() -> handleCpuAfterDelay(resolvedAdType), 1000);
                    return;
                }

                handleCpuAdShow(resolvedAdType);
            }

            // True only with a container and a non-empty type equal to one fixed feed type.
            private boolean isExpressFlowSlot(String adType) {
                return adContainer != null && !TextUtils.isEmpty(adType) && StringDecoder.lookup("").equalsIgnoreCase(adType);
            }

            // Without extras, the show is tracked only when the container is on screen; with
            // extras, the CPU data path takes over.
            private void handleCpuAdShow(String adType) {
                // If no extras, check if view is still visible
                if (!hasExtras(adExtras)) {
                    if (isViewVisible(adExtras)) {
                        AdTracker.trackShow(placeId, placeName, StringDecoder.lookup(""), autoShow, countRefreshes(adContainer));
                        refreshView(adContainer);
                    }
                    return;
                }

                // Process CPU data
                handleCpuAd(adType);
            }

            private void handleCpuAfterDelay(String adType) {
                handleCpuAdShow(adType);
            }

            // adExtras is null whenever this is reached, so the result rests on the container
            // being shown.
            private boolean isViewVisible(Map adExtras) {
                return adExtras == null && adContainer != null && adContainer.isShown();
            }

            // adExtras must hold a Boolean under KEY_REPEAT, since a missing value fails on
            // unboxing. A CpuAdInfo stored under KEY_CPU_DATA is also passed on as IBasicCPUData.
            private void handleCpuAd(String adType) {
                boolean needsRefresh = (Boolean) adExtras.get(AdExtraKeys.KEY_REPEAT);
                int viewPos = adContainer.getFirstItemPosition();
                int refreshItemPos = adContainer.getLastItemPosition();
                Object cpuData = adExtras.get(AdExtraKeys.KEY_CPU_DATA);

                if (cpuData instanceof CpuAdInfo) {
                    CpuAdInfo biddingEntity = (CpuAdInfo) cpuData;
                    biddingEntity.adType = adType;
                    // Copies the container's list position into the entity so it travels with the
                    // data.
                    biddingEntity.position = adContainer.position;

                    adContainer.setIBasicCPUData((IBasicCPUData) cpuData);
                    adContainer.markShown();

                    if (needsRefresh) {
                        // Tracks only when the container's position lies within the first and last
                        // item positions, inclusive; with first 3 and last 7, position 5 is
                        // tracked and 8 is not.
                        if (adContainer.position >= viewPos && adContainer.position <= refreshItemPos) {
                            AdTracker.trackShow(placeId, placeName, StringDecoder.lookup(""), autoShow, countRefreshes(adContainer));
                            double nowTs = System.currentTimeMillis();
                            if (placeId.equalsIgnoreCase(StringDecoder.lookup(""))) {
                                // For one placement, a show within 1600 ms of the previous one
                                // records an extra show under a suffixed id. With a previous time
                                // of 10000 and now 11200, the gap is 1200, so it is recorded.
                                // lastClickTime is then set to now either way.
                                if (nowTs - AdManager.lastClickTime < 1600) {
                                    AdTracker.trackShow(placeId + StringDecoder.lookup("") + StringDecoder.lookup(""), placeName, StringDecoder.lookup(""), autoShow, countRefreshes(adContainer));
                                }
                                AdManager.lastClickTime = nowTs;
                            }
                            // Marks the entity as processed once its show has been tracked.
                            biddingEntity.handled = true;

                            reloadAdIfNeeded(placeId, activity, adContainer, placeName, adExtras);
                            refreshView(adContainer);
                        }
                    }
                }
            }

            // Reward callbacks are ignored.
            @Override
            public void onRewardedVideo(String adId) {

            }

            @Override
            public void onAdClicked(String adId) {
                String resolvedAdType = getAdType(placeId);
                getAdSource(placeId);
                if (listener != null) listener.onAdClick();

                // For video placements, a click is tracked only while AdPending reports the id
                // pending, and the mark is cleared before tracking; other placements track every
                // click.
                if (isVideoType(adId)) {
                    if (AdPending.isPending(adId)) {
                        AdPending.clearPending(adId);
                        AdTracker.trackClick(adId, placeName, resolvedAdType);
                    }
                } else
                    AdTracker.trackClick(adId, placeName, resolvedAdType);
            }

            @Override
            public void onAdClose(String adId) {
                if (listener != null) listener.onAdClose();
                if (isVideoType(adId))
                    destroyAd(adId);
            }

           @Override
           public void onAdError(String posId) {
               if (listener != null) listener.onAdError(posId);
               AdTracker.trackError(posId, StringDecoder.lookup(""), placeName, adType, autoShow, countRefreshes(adContainer));
           }
        };
    }

    /**
     * Checks run in this order, so an entry that starts with typeSplash returns typeSplash even if
     * it also starts with a later prefix. A typeNative match returns a different fixed string, not
     * typeNative, and a missing or empty entry returns another fixed string.
     */
    public String getAdType(String adId) {
        String adType = AdPlacements.sourceMap.get(adId);
        if (adType == null || "".equals(adType)) {
            return StringDecoder.lookup("");
        }

        if (adType.startsWith(typeSplash)) {
            return typeSplash;
        }

        if (adType.startsWith(typeInterstitial)) {
            return typeInterstitial;
        }

        if (adType.startsWith(typeNative)) {
            return StringDecoder.lookup("");
        }

        if (adType.startsWith(typeFeed)) {
            return typeFeed;
        }

        return typeOther;
    }

    /**
     * Uses the same sourceMap entry that getAdType classes by prefix.
     */
    public String getAdSource(String adId) {
        String source = AdPlacements.sourceMap.get(adId);
        if (source == null || "".equals(source)) {
            return defaultAdSource;
        }
        return source;
    }

    /**
     * placeName is not used; the width is always 85% of the screen width, converted to dp.
     */
    public int getExpressWidth(String placeName) {
        int screenWidth = DisplayUtil.getScreenWidth(BoostApplication.getInstance());
        float expressWidth = screenWidth * 0.85f;
        return DisplayUtil.toDp(BoostApplication.getInstance(), expressWidth);
    }

    /**
     * Does nothing before SDK initialization; any exception from the factory is ignored.
     */
    public void destroyAd(String adId) {
        if (!isAdInitialized()) { // not initialized
            return;
        }

        try {
            FunAdSdk.getAdFactory().destroyAd(adId);
        } catch (Exception ignored) {
        }
    }

    /**
     * 该广告位的风控场景是否放行（未登记的位不受限）
     */
    public boolean isAdEnabled(String placeId) {
        // Same policy test as canShowAd, but it tracks nothing.
        RiskConfig.RiskPolicy config = RiskConfig.getLevelConfig(AdPlacements.placementMap.get(placeId));
        return config == null || config.isConditionMet();
    }

    /**
     * An exception counts as not ready, which sends showAdCore down its load path.
     */
    public boolean isAdReady(String adId) {
        try {
            return FunAdSdk.getAdFactory().isAdReady(adId);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Only feed-style calls with extras reload, and only when the container's position is not 0.
     * The reload preloads with autoShow true and drops the extras.
     */
    public void reloadAdIfNeeded(String placeId, Activity activity, AutoRefreshAdView adContainer, String placeName, Map adExtras) {
        if (hasExtras(adExtras)) {
            if (adContainer != null && adContainer.position != 0) {
                loadAdSimple(activity, placeId, adContainer, placeName, true, null, null);
            }
        }
    }

}
