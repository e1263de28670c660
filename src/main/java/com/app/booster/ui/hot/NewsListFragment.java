/*
 * Shows one news channel as a pull-to-refresh list, mixing news items from NewsPresenter with ad
 * placeholders that are filled from the ad SDKs as they scroll into view. newInstance packs the
 * channel settings into arguments that onCreate reads. onCreateView builds the binding and
 * presenter, and lazyInit later builds the adapter, layout manager and scroll listener, so the
 * methods that use the adapter need lazyInit to have run. Pull and load-more gestures go through
 * the inner listeners to the presenter, which answers through onNewsLoaded or onNewsLoadFailed;
 * both callbacks clear the shared isLoading flag. Each loaded page is cached under a per-instance
 * key, passed through insertAdPlaceholders and submitted to the adapter, and each placeholder pass
 * also starts an ad batch through loadAd, which keeps its own retry count.
 */
package com.app.booster.ui.hot;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseLazyFragment;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.fl.ad.SyncFLAdLoader;
import com.milavia.ad.sdk.FunAdSdk;
import com.milavia.ad.sdk.FunNativeAd;
import com.milavia.ad.sdk.FunNativeAd2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.AdError;
import app.util.AdManager;
import app.util.AdPlacements;
import common.AdPlaceholder;
import app.util.ClickDebouncer;
import app.util.ConnectivityChecker;
import app.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import app.util.FullAdListener;
import common.LazyLoadHelper;
import common.LoadMoreCallback;
import common.NativeAdHolder;
import common.NewsCache;
import common.NewsChannel;
import common.NewsItem;
import common.NewsItemAnimator;
import common.NewsListAdapter;
import common.NewsListBinding;
import common.NewsPresenter;
import common.NewsRefreshEvent;
import app.util.NewsReporter;
import app.util.PrefStore;
import common.RefreshCallback;
import common.RefreshLayoutHandle;
import app.util.RiskConfig;
import app.util.StringDecoder;
import app.util.ToastUtil;

/**
 * Acts as the presenter's callback and as the click listener for the empty view, where a tap
 * starts a refresh.
 */
public class NewsListFragment extends BaseLazyFragment implements NewsPresenter.Callback, View.OnClickListener {
    private static final String TAG = NewsListFragment.class.getSimpleName();
    public static final int PREFETCH_COUNT = 2;
    /**
     * Bundle keys written by newInstance and read back by readArguments; each put and its matching
     * get use the same constant.
     */
    public static final String ARG_CHANNEL_ID = StringDecoder.decode("");
    public static final String ARG_CHANNEL_NAME = StringDecoder.decode("");
    public static final String ARG_CACHE_ENABLED = StringDecoder.decode("");
    public static final String ARG_MEDIUM_RISK = StringDecoder.decode("");
    public static final String ARG_CHANNEL_KEY = StringDecoder.decode("");
    public static final String ARG_SOURCE_TAB = StringDecoder.decode("");
    /**
     * Appended to channelKey to form both the ad scene returned by getAdScene and the slot id used
     * in loadAd.
     */
    private static final String AD_SLOT_SUFFIX = StringDecoder.decode("");

    /**
     * Attempts allowed per ad key in loadAd: a key that fails this many times is dropped instead
     * of retried.
     */
    private final int maxAdRetry = 3;
    /**
     * Page number the presenter reports for the first page; compared with getPage to tell a fresh
     * list from a continuation, and a first-page failure from a later one.
     */
    private final int initialPage = 1;

    private NewsListBinding binding;
    private int channelId = 0;
    private String channelName = "";
    private boolean cacheEnabled = false;
    private boolean isMediumRisk = false;
    private String channelKey = "";
    public int sourceTab = 0;

    private NewsListAdapter adapter;
    private NewsPresenter presenter;
    private boolean firstLoad = true;
    public boolean resumed;
    public boolean paused;
    public boolean visibleReported;
    /**
     * Set in onCreate to channelKey plus this instance's hash code, so each fragment instance
     * caches under its own entry, which onDestroy removes.
     */
    private String cacheKey;
    /**
     * Becomes true on the first pause and is never cleared in this class; onVisible needs it
     * before it will auto refresh stale data.
     */
    private boolean wasPaused = false;
    private String listType = StringDecoder.decode("");
    /**
     * Guards against overlapping requests: the refresh and load-more listeners return early while
     * it is set, and both presenter callbacks clear it.
     */
    private boolean isLoading = false;
    private boolean loadFailed = false;
    public LinearLayoutManager layoutManager;
    public boolean userScrolled;
    public boolean lastVisibleRecorded;

    /**
     * Failure counts per ad batch key; an entry exists while that batch is still being loaded or
     * retried.
     */
    private Map<String, Integer> adLoadCounts = new HashMap<>();
    private boolean riskAllowed = true;

    /**
     * These static forwarders let code that holds a fragment reference, such as the inner
     * listeners, reach the private load methods.
     */
    public static void requestLoadMore(NewsListFragment runnableFragment) {
        runnableFragment.loadMore();
    }

    public static void requestRefresh(NewsListFragment runnableFragment) {
        runnableFragment.refresh();
    }

    public static void recordLastVisiblePositionOf(NewsListFragment runnableFragment, int i) {
        runnableFragment.recordLastVisiblePosition(i);
    }

    /**
     * Values go into the arguments Bundle so they survive when the system re-creates the fragment;
     * readArguments restores them in onCreate.
     */
    public static NewsListFragment newInstance(int channelId, String channelName, boolean cacheEnabled,
            boolean mediumRisk, String channelKey, int sourceTab) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_MEDIUM_RISK, mediumRisk);
        bundle.putInt(ARG_CHANNEL_ID, channelId);
        bundle.putString(ARG_CHANNEL_NAME, channelName);
        bundle.putBoolean(ARG_CACHE_ENABLED, cacheEnabled);
        bundle.putInt(ARG_SOURCE_TAB, sourceTab);
        bundle.putString(ARG_CHANNEL_KEY, channelKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the display list for a page of news, interleaving ad placeholders.
     * On the first page the first two slots are news items; every other slot whose
     * position minus two is a multiple of four becomes an ad placeholder.
     * Later pages continue counting from the adapter's current item count.
     */
    private List<IBasicCPUData> insertAdPlaceholders(boolean isFirstPage, List<IBasicCPUData> newList) {
        // First, drop items of the excluded type from the new list
        Iterator<IBasicCPUData> iterator = newList.iterator();
        // This pass changes the caller's list: excluded items are removed here and the rest are
        // drained below, so a caller that needs the data afterwards must pass a copy.
        while (iterator.hasNext()) {
            IBasicCPUData item = iterator.next();
            if (StringDecoder.decode("").equals(item.getType())) {
                iterator.remove();
            }
        }

        // Create final list with placeholders
        List<IBasicCPUData> finalList = new ArrayList<>();
        
        // For page 1, count starts from 0; for page 2+, count includes existing items
        int startPosition = isFirstPage ? 0 : adapter.getItemCount();

        // The loop runs until every news item has been moved. Placeholders take no item, but at
        // most one slot in four is an ad, so the list always drains. Example, a first page of six
        // items: slots 0 and 1 are news, slot 2 gives 0 and becomes an ad, slots 3 to 5 are news,
        // slot 6 gives 4 and becomes an ad, and slot 7 takes the last item, giving N N A N N N A
        // N. An empty list yields an empty result.
        for (int i = 0; !newList.isEmpty(); i++) {
            int globalPosition = startPosition + i;
            
            // Page 1: the first two slots are always news items
            if (isFirstPage && (i == 0 || i == 1)) {
                finalList.add(newList.remove(0));
            } else {
                int calculatedPosition = globalPosition - 2;
                
                // For a later page starting at item count 8, slot 0 gives 6 and slot 1 gives 7,
                // both news, and slot 2 gives 8, an ad. With a count of 0 or 1 the value can be
                // negative; Java's remainder keeps the sign, so -2 and -1 never equal 0 and those
                // slots hold news.
                if (calculatedPosition % 4 == 0) {
                    finalList.add(new AdPlaceholder());
                } else {
                    finalList.add(newList.remove(0));
                }
            }
        }

        // Trigger ad loading
        loadAd(StringDecoder.decode("") + System.currentTimeMillis());

        // The ad batch started just above uses a key ending in the current time, so each call gets
        // a separate retry count in loadAd, even when no placeholder was added.
        return finalList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before cacheKey is built, because the key starts with channelKey.
        readArguments();
        cacheKey = channelKey + hashCode();

        getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
            public void onAny(LifecycleOwner owner, Lifecycle.Event event) {
                // Lifecycle callbacks not implemented
            }
        });
    }

    private void readArguments() {
        // Without arguments every field keeps its default. getString returns null for an absent
        // key, and cacheKey then starts with the text null.
        if (getArguments() != null) {
            channelId = getArguments().getInt(ARG_CHANNEL_ID);
            channelName = getArguments().getString(ARG_CHANNEL_NAME);
            cacheEnabled = getArguments().getBoolean(ARG_CACHE_ENABLED);
            isMediumRisk = getArguments().getBoolean(ARG_MEDIUM_RISK);
            channelKey = getArguments().getString(ARG_CHANNEL_KEY);
            sourceTab = getArguments().getInt(ARG_SOURCE_TAB);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_list, container, false);
        binding = NewsListBinding.bind(root);
        // The presenter is created together with the view, before lazyInit, which reads its page
        // number.
        presenter = new NewsPresenter(getContext(), channelId, new NewsPresenter.RefreshListener(this));
        binding.setPresenter(presenter);
        return root;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Rapid repeat taps are ignored, so one burst of taps cannot queue several refreshes.
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }

        // The empty view appears after a first-page failure with no cached data; tapping it
        // retries.
        if (v.getId() == R.id.emptyDataIvViewNewsListFragment) {
            refresh();
        }
    }

    /**
     * Marks each visible NewsItem from one particular source as exposed and reports it once; the
     * exposed flag stops later scroll events from reporting the same item again. Items whose type
     * matches listType are reported under one position name and the rest under a name chosen by
     * risk level and style. Only the latter also update AdManager.lastClickTime.
     */
    private void reportVisibleExposures() {
        List<IBasicCPUData> data = adapter.getItems();
        int endIndex = layoutManager.findLastVisibleItemPosition();
        int startIndex = layoutManager.findFirstVisibleItemPosition();

        if (data != null) {
            // findFirstVisibleItemPosition returns -1 when nothing is laid out, and the index >= 0
            // test then ends the loop at once. The size test stops the loop if the adapter holds
            // fewer items than the layout reports.
            for (int index = startIndex; index >= 0 && index <= endIndex && index < data.size(); ++index) {
                IBasicCPUData item = data.get(index);
                if (item instanceof NewsItem) {
                    NewsItem newsItem = (NewsItem) item;
                    if (StringDecoder.decode("").equalsIgnoreCase(newsItem.source)
                            && !newsItem.exposed) {
                        newsItem.exposed = true;

                        if (newsItem.getType().equalsIgnoreCase(listType)) {
                            NewsReporter.reportExposure(StringDecoder.decode(isMediumRisk ? "" : ""), isMediumRisk + "", StringDecoder.decode(""), false, newsItem.extra);
                        } else {
                            String posName = StringDecoder.decode(isMediumRisk ? (newsItem.style == 0 ? "" : "") : "");
                            NewsReporter.reportExposure(posName, isMediumRisk + "", StringDecoder.decode(""), false, newsItem.extra);
                            AdManager.lastClickTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the furthest end position seen in a shared static on HotNewsFragment, together with
     * the tab that reached it. Example: with 10 stored, an end of 8 leaves both values alone,
     * while an end of 12, or an equal 10, stores the new end and this fragment's sourceTab.
     */
    private void recordLastVisiblePosition(int endPosition) {
        if (HotNewsFragment.exposureCount <= endPosition) {
            HotNewsFragment.exposureCount = endPosition;
            HotNewsFragment.clickCount = sourceTab;
        }
    }

    @Override
    public void onDestroy() {
        // The cache entry belongs to this instance alone because its key includes the hash code,
        // so it is dropped when the fragment is destroyed.
        super.onDestroy();
        // Clean up cache
        NewsCache.getInstance().remove(cacheKey);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void refresh() {
        presenter.refresh();
    }

    private void loadMore() {
        presenter.loadMore();
    }

    private void initRefreshLayout() {
        binding.refreshLayout.setRefreshCallback(new RefreshListener());
        binding.refreshLayout.setLoadMoreEnabled(false);
        binding.refreshLayout.setLoadMoreCallback(new LoadMoreListener());
        binding.refreshLayout.setLoadMoreEnabled(true);
    }

    /**
     * Inner class for handling refresh operation.
     */
    public class RefreshListener implements RefreshCallback {

        @Override
        public void onRefresh(@NonNull RefreshLayoutHandle refreshLayout) {

            // isLoading is checked first, so a gesture during an active request is ignored. The
            // flags are set before the request, so a second gesture that arrives before the
            // presenter answers also returns early.
            binding.refreshLayout.setRefreshEnabled(true);
            if (isLoading) {
                return;
            }

            // After a failure, the old refresh indicator is closed before the new request starts.
            if (loadFailed) {
                binding.refreshLayout.finishRefresh();
            }

            isLoading = true;
            loadFailed = false;
            requestRefresh(NewsListFragment.this);
        }
    }

    /**
     * Inner class for handling load more operation.
     */
    public class LoadMoreListener implements LoadMoreCallback {

        @Override
        public void onLoadMore(@NonNull RefreshLayoutHandle refreshLayout) {

            // Same guard as onRefresh: loadFailed is cleared before the request so that a new
            // failure is recorded afresh.
            binding.refreshLayout.setLoadMoreEnabled(true);
            if (isLoading) {
                return;
            }

            if (loadFailed) {
                binding.refreshLayout.finishLoadMore();
            }

            isLoading = true;
            loadFailed = false;

            requestLoadMore(NewsListFragment.this);
        }
    }

    @Override
    public String getAdScene() {
        // Same string as the slot id given to the ad loader in loadAd.
        return channelKey + AD_SLOT_SUFFIX;
    }

    @Override
    public void onReload() {
        // Passes a reload from the base class on as an ordinary refresh.
        super.onReload();
        refresh();
    }

    @Override
    public void onNewsLoaded(List<IBasicCPUData> list) {
        binding.loadingLayout.setVisibility(View.GONE);
        binding.loadingView.stopLoading();

        // The empty view and the disabled pull gesture are left over from a first-page failure in
        // onNewsLoadFailed; a successful load undoes both.
        if (binding.emptyView.getVisibility() == View.VISIBLE) {
            binding.emptyView.setVisibility(View.GONE);
            binding.refreshLayout.setRefreshEnabled(true);
        }

        if (list.size() > 0) {
            // A copy is cached because insertAdPlaceholders removes items from the list it is
            // given.
            NewsCache.getInstance().put(cacheKey, new ArrayList<>(list));

            // Insert ad placeholders between news items
            boolean isFirstPage = presenter.getPage() == initialPage;
            List<IBasicCPUData> finalList = insertAdPlaceholders(isFirstPage, list);

            adapter.submitItems(finalList, false, isFirstPage);
            loadFailed = false;
        } else {
            if (presenter.getPage() > initialPage) {
                binding.refreshLayout.finishRefresh();
            }
        }
        // Cleared on every outcome, with or without items, so the next gesture is accepted.
        isLoading = false;

        if (presenter.isLoadingMore()) {
            binding.refreshLayout.finishLoadMore();
        }

        binding.refreshLayout.finishRefresh();
        // The channel event and the tip animation follow only a refresh, never a load-more.
        if (!presenter.isLoadingMore()) {
            if (channelId == NewsChannel.CHANNEL_RECOMMEND.channelId) {
                EventBus.getDefault().post(new NewsRefreshEvent());
            }

            // The tip animation is built once and then reused. It moves from 85 dp to 45 dp in 500
            // ms, waits 1000 ms, then moves to -45 in 500 ms; that last value is a raw float, not
            // converted from dp. If a previous run is still playing, end() jumps it to its final
            // state before start() plays it again.
            if (animatorSet == null) {
                slideInAnimator = ObjectAnimator.ofFloat(binding.refreshTipView, StringDecoder.decode(""), new float[]{DisplayUtil.dpToPx(BoostApplication.getInstance().getApplicationContext(), 85), DisplayUtil.dpToPx(BoostApplication.getInstance().getApplicationContext(), 45)});
                slideInAnimator.setDuration(500);
                slideOutAnimator = ObjectAnimator.ofFloat(binding.refreshTipView, StringDecoder.decode(""), new float[]{DisplayUtil.dpToPx(BoostApplication.getInstance().getApplicationContext(), 45), -45.0F});
                slideOutAnimator.setStartDelay(1000);
                slideOutAnimator.setDuration(500);
                animatorSet = new AnimatorSet();
                animatorSet.playSequentially(slideInAnimator, slideOutAnimator);
                animatorSet.start();
            } else {
                animatorSet.end();
                animatorSet.start();
            }
        }
    }

    @Override
    public void onNewsLoadFailed() {
        // A first-page failure rolls the page back. If caching is on and this instance's cache
        // holds items, they stay on screen and the method returns before the shared steps below.
        // Otherwise the empty view replaces the list and pull refresh stays disabled until
        // onNewsLoaded hides the view.
        if (presenter.getPage() == initialPage) {
            presenter.revertPage();
            isLoading = false;
            loadFailed = true;

            binding.refreshLayout.finishRefresh();
            if (cacheEnabled && NewsCache.getInstance().get(cacheKey).size() > 0) {
                return;
            }
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.refreshLayout.setRefreshEnabled(false);
        }

        // Every failure except the early return above ends here. The flags let the next gesture
        // through and mark the failure for the listeners, open indicators are closed, and a toast
        // appears only when there is no network.
        isLoading = false;
        loadFailed = true;
        binding.refreshLayout.finishRefresh();
        if (presenter.isLoadingMore()) {
            binding.refreshLayout.finishLoadMore();
        }
        if (!ConnectivityChecker.isConnected(BoostApplication.getInstance())) {
            ToastUtil.show(BoostApplication.getInstance().getString(R.string.network_unavailable_text));
        }
    }

    private Animator slideInAnimator;
    private Animator slideOutAnimator;
    private AnimatorSet animatorSet;

    @Override
    public void loadLazily() {
        LazyLoadHelper.load(this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The loading overlay is hidden once the adapter holds items, such as items restored from
        // cache in lazyInit.
        if (!adapter.getItems().isEmpty()) {
            binding.loadingLayout.setVisibility(View.GONE);
            binding.loadingView.stopLoading();
        }
        PrefStore.getInstance(this.getContext()).put(StringDecoder.decode(""), "" + sourceTab);
        resumed = true;
        // Auto refresh needs more than 2 minutes (120000 ms) since the presenter's last refresh
        // and at least one earlier pause, so the first time the fragment becomes visible never
        // triggers it. Example: after one pause, with the last refresh 3 minutes ago, the refresh
        // layout starts refreshing.
        if (System.currentTimeMillis() - this.presenter.getLastRefreshTime() > 2 * 60 * 1000 && wasPaused) {
            binding.refreshLayout.startRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the per-visit scroll and exposure flags, sets wasPaused for onVisible and pauses
        // the presenter.
        paused = true;
        userScrolled = false;
        lastVisibleRecorded = false;
        resumed = false;
        wasPaused = true;
        presenter.pause();
    }

    @Override
    public void lazyInit() {
        super.lazyInit();
        // riskAllowed keeps its default of true when no policy exists for the level.
        if (isMediumRisk) {
            RiskConfig.RiskPolicy riskPolicy = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.MEDIUM_RISK);
            if (riskPolicy != null) {
                riskAllowed = riskPolicy.isEnabled();
            }
        } else {
            RiskConfig.RiskPolicy riskPolicy = RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK);
            if (riskPolicy != null) {
                riskAllowed = riskPolicy.isEnabled();
            }
        }
        // The adapter exists only from here on; insertAdPlaceholders on later pages,
        // reportVisibleExposures and onVisible all read it.
        adapter = new NewsListAdapter(getActivity(), this, channelKey);
        adapter.setMediumRisk(isMediumRisk);

        if (cacheEnabled) {
            // The cache is copied before insertAdPlaceholders drains it, so the stored entry stays
            // intact. Only entries stored by this same instance are found, because the key
            // includes its hash code.
            List<IBasicCPUData> cacheList = new ArrayList<>(NewsCache.getInstance().get(cacheKey));
            if (cacheList.size() > 0) {
                // Insert ad placeholders into cached data
                boolean isFirstPage = presenter.getPage() == initialPage;
                List<IBasicCPUData> finalList = insertAdPlaceholders(isFirstPage, cacheList);
                adapter.submitItems(finalList, true, false);
            }
        }

        adapter.setOnLoadMoreAction(this::loadMore);
        binding.emptyView.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change counts as user scrolling and reports exposures, not
                // only the final idle state.
                userScrolled = true;
                reportVisibleExposures();

                // When scrolling stops, the furthest position is recorded. Each placeholder from
                // the first visible position up to, but not including, the last one that still has
                // no ad is then offered a ready ad, FunNativeAd2 first and FunNativeAd second. If
                // neither is available, a new ad batch is requested with a fresh timestamp key.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int endIndex = layoutManager.findLastVisibleItemPosition();
                    recordLastVisiblePosition(endIndex);

                    int startIndex = layoutManager.findFirstVisibleItemPosition();
                    for (int index = startIndex; index < endIndex; ++index) {
                        List<IBasicCPUData> data = adapter.getItems();
                        IBasicCPUData entry = data.get(index);
                        if (entry instanceof AdPlaceholder) {
                            AdPlaceholder adEntry = (AdPlaceholder) entry;
                            if (adEntry.getAd() == null) {
                                FunNativeAd2 nativeAd2 = FunAdSdk.getAdFactory().getNativeAd2(getContext(), "");
                                if (nativeAd2 != null) {
                                    // The placeholder receives its position, the ad and a callback
                                    // that redraws the whole list; notifyItemChanged rebinds just
                                    // this row now.
                                    adEntry.bindAd(index, new NativeAdHolder(nativeAd2), () -> adapter.notifyDataSetChanged(), NewsListFragment.this);
                                    adapter.notifyItemChanged(index);
                                } else {
                                    FunNativeAd nativeAd = FunAdSdk.getAdFactory().getNativeAd(getContext(), "");
                                    if (nativeAd != null) {
                                        adEntry.bindAd(index, new NativeAdHolder(nativeAd), () -> adapter.notifyDataSetChanged(), NewsListFragment.this);
                                        adapter.notifyItemChanged(index);
                                    } else {
                                        loadAd(StringDecoder.decode("") + System.currentTimeMillis());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        RecyclerView.ItemAnimator animator = new NewsItemAnimator();
        // Row changes, such as a placeholder receiving its ad, animate over 800 ms.
        animator.setChangeDuration(800);
        binding.recyclerView.setItemAnimator(animator);
        initRefreshLayout();
    }

    /**
     * Both ends are inclusive. When nothing is laid out both are -1, so only -1 counts as visible.
     */
    public boolean isPositionVisible(int position) {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        return position >= firstVisible && position <= lastVisible;
    }

    /**
     * Each key names one ad batch. Callers build keys from the current time, so a new batch starts
     * at zero failures, while the retries below reuse the key and keep counting.
     */
    public void loadAd(String key) {
        if (adLoadCounts.get(key) == null) {
            adLoadCounts.put(key, 0);
        }
        // Requests three ads sized to the screen width in dp, under the same slot id that
        // getAdScene returns; show() starts the load with the callback set below.
        SyncFLAdLoader reward = new SyncFLAdLoader.Builder(BoostApplication.getInstance())
                .setOwner(this).setExpressWidth(DisplayUtil.getScreenWidthDp()).setScene("").setKey(StringDecoder.decode("")).setAdCount(3).setSlotId(channelKey + AD_SLOT_SUFFIX).build();
        reward.setCallback(new FullAdListener() {
            @Override
            public void onAdError(AdError error) {
                // FullAdListener hands the same failure to onAdFailed too: it is counted and retried there once.
                super.onAdError(error);
            }

            @Override
            public void onAdLoaded(boolean isOverTime) {
                super.onAdLoaded(isOverTime);
                // Loads that finish after the view is destroyed are ignored.
                if (getView() == null) return;

                // Refresh visible placeholders that have no ad yet
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Placeholders that still have no ad are rebound now that ads have arrived. The
                // range runs from the first visible position up to, but not including, the last.
                for (int position = firstPosition; position < lastPosition; ++position) {
                    List<IBasicCPUData> data = adapter.getItems();
                    IBasicCPUData entry = data.get(position);
                    if (entry instanceof AdPlaceholder) {
                        AdPlaceholder adItem = (AdPlaceholder) entry;
                        if (adItem.getAd() == null) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(AdError error) {
                super.onAdFailed(error);
                if (getView() == null) {
                    return;
                }
                // Trace: the first failure makes the count 1 and retries, the second makes it 2
                // and retries, and the third makes it 3 and drops the key, so a key gets at most
                // three attempts. If the view is gone, the return above stops the retries and
                // leaves the entry in the map.
                adLoadCounts.put(key, adLoadCounts.get(key) + 1);
                if (adLoadCounts.get(key) < maxAdRetry) {
                    loadAd(key);
                } else {
                    adLoadCounts.remove(key);
                }
            }
        });
        reward.show();
    }
}
