/*
 * Shows a tabbed news pager that can be topped by a status-bar spacer, an ad header card and a
 * lock-screen style clock, all chosen by creation arguments. onCreate reads the arguments,
 * onCreateView binds the layout, and the base-class hooks applyViewState and onFirstVisible set
 * visibility and build the tabs. onVisibleStart records a start time and loads a native ad;
 * onPause turns that time into seconds spent, and onDestroyView saves the static counters, frees
 * ad slots and stops the clock. The fragment listens for StoryRedDotEvent only between onStart and
 * onStop. handleBackPress lets the page at tab 1 consume back presses.
 */
package com.app.booster.ui.hot;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseLazyFragment;
import com.app.booster.view.ResultNativeAdView;
import com.fl.ad.SyncFLAdLoader;
import com.google.android.material.tabs.TabLayout;

import iwangzha.com.novel.NovelAllFragment;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AdError;
import app.util.AdManager;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.BitmapUtils;
import util.Channel;
import util.Channels;
import app.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import app.util.EventTracker;
import util.FontHelper;
import util.FragmentHotNewsBinding;
import app.util.FullAdListener;
import util.LockScreenDialog;
import app.util.LockScreenPrefs;
import util.NewsPagerAdapter;
import org.greenrobot.eventbus.Subscribe;
import app.util.PrefStore;
import app.util.PreferenceStore;
import app.util.RiskConfig;
import app.util.SettingsStore;
import util.StoryRedDotEvent;
import app.util.StringDecoder;

public class HotNewsFragment extends BaseLazyFragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and readArguments, which reads them,
     * so both sides stay in step through these constants.
     */
    private static final String ARG_SHOW_STATUS_BAR = StringDecoder.a("");
    private static final String ARG_SHOW_AD = StringDecoder.a("");
    private static final String ARG_SHOW_CLOCK = StringDecoder.a("");
    private static final String ARG_SHOW_SUBTITLE = StringDecoder.a("");
    private static final String ARG_SUBTITLE_TEXT = StringDecoder.a("");
    private static final String ARG_CONTENT_TEXT = StringDecoder.a("");
    private static final String ARG_SOURCE_TYPE = StringDecoder.a("");
    private static final String CLICK_SOURCE_TAG = StringDecoder.a("");
    /**
     * Static counters shared by every instance; onDestroyView writes both into a JSON record and
     * then resets them to zero.
     */
    public static int exposureCount = 0;
    public static int clickCount = 0;
    private FragmentHotNewsBinding binding;
    private boolean showStatusBar = false;
    private boolean showAd = false;
    private boolean showSubtitle = false;
    private boolean showClock = false;
    /**
     * Set in onVisibleStart and subtracted in onPause. Both happen only when isCurrentActivity
     * holds, so the stored duration always pairs a start with a pause in the same host.
     */
    private long resumeTimeMillis;
    private String subtitleText = "";
    private String contentText = "";
    private String sourceType = "";
    /**
     * Compared against the host activity's simple class name in isCurrentActivity.
     */
    private String activityName = StringDecoder.a("");
    /**
     * Created on first use and reused by every later showExitDialog call.
     */
    private LockScreenDialog exitDialog;
    /**
     * Holds the most recently posted clock tick so that onDestroyView can remove the one still
     * pending.
     */
    private Runnable clockRunnable;
    /**
     * Makes onTabRedDotEvent act only on the first event this instance receives.
     */
    private boolean tabRedDotShown = false;
    public NewsPagerAdapter pagerAdapter;
    private RelativeLayout headerLayout;

    /**
     * Written by the tab listener and read by handleBackPress.
     */
    public int selectedTab = 0;

    /**
     * Packs every option into the Bundle instead of fields, so the values come back through
     * readArguments when the fragment is recreated.
     */
    public static HotNewsFragment newInstance(boolean showStatusBar, boolean showClock, boolean showAd, boolean showSubtitle, String subtitleText, String contentText, String sourceType) {
        HotNewsFragment fragment = new HotNewsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_STATUS_BAR, showStatusBar);
        args.putBoolean(ARG_SHOW_CLOCK, showClock);
        args.putBoolean(ARG_SHOW_AD, showAd);
        args.putBoolean(ARG_SHOW_SUBTITLE, showSubtitle);
        args.putString(ARG_SUBTITLE_TEXT, subtitleText);
        args.putString(ARG_CONTENT_TEXT, contentText);
        args.putString(ARG_SOURCE_TYPE, sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wired to the menu icon in applyViewState; each tap flips the close button between visible
     * and gone.
     */
    private void toggleCloseButton(View v) {
        binding.tvClose.setVisibility(binding.tvClose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The dialog's close callback finishes the host activity, and cancel does nothing. The close
     * button is hidden again right after the dialog shows.
     */
    private void showExitDialog(View v) {
        if (exitDialog == null) {
            exitDialog = new LockScreenDialog(getActivity());
            exitDialog.setCallback(new LockScreenDialog.Callback() {
                @Override
                public void close() {
                    getActivity().finish();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        exitDialog.show();
        binding.tvClose.setVisibility(View.GONE);
    }

    /**
     * Used for both selection and unselection, so touching a tab in either way recolors its title
     * and removes any red dot that showTabRedDot put on it.
     */
    private void applyTabStyle(TabLayout.Tab tab, int color) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView tvTitle = tabView.findViewById(R.id.tv_tab_title);
            if (tvTitle != null) {
                tvTitle.setTextColor(color);
            }
            View redDot = tabView.findViewById(R.id.view_red_dot);
            if (redDot != null && redDot.getVisibility() == View.VISIBLE) {
                redDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early if the host is null, finishing or destroyed. Otherwise it builds a loader tied
     * to the view lifecycle and renders into adContainer. It runs on every onVisibleStart while
     * showAd is set.
     */
    private void loadNativeAd() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // The express width is 85% of the screen width, truncated; for example, 1080 px gives 918.
        SyncFLAdLoader adLoader = new SyncFLAdLoader.Builder(activity).setOwner(getViewLifecycleOwner()).setExpressWidth((int) (DisplayUtil.getScreenWidth() * 0.85))
            .setSlotId(StringDecoder.a(""))
            .setScene(sourceType)
            .setExtra(StringDecoder.a(""))
            .build();
        adLoader.setCallback(new FullAdListener() {

            // Ensures the ad container is hidden at most once, and not after the ad loaded
            private final AtomicBoolean handled = new AtomicBoolean(false);

            @Override
            public void onAdError(final AdError error) {
                super.onAdError(error);
                if (getView() == null) {
                }
            }

            @Override
            public void onAdFailed(final AdError adError) {
                super.onAdFailed(adError);
                // Skips the work once the fragment's view is gone, because adContainer belongs to
                // that view.
                if (getView() == null) {
                    return;
                }

                if (!handled.get()) {
                    handled.set(true);
                    HotNewsFragment.getBinding(HotNewsFragment.this).adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (HotNewsFragment.this.getView() == null) {
                    return;
                }
                if (!handled.get()) {
                    handled.set(true);
                }
            }
        });

        // The supplier makes a fresh ResultNativeAdView holder for each ad shown, and the risk
        // config comes from the NO_RISK placement level.
        adLoader.showAutoRefresh(activity, binding.adContainer, () -> new AdViewHolder(new ResultNativeAdView(activity)), RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));
    }

    /**
     * Finds the tab index of CHANNEL_STORY by counting through Channels.list. This works because
     * setupTabs adds one tab per channel in the same order. For example, if the story channel is
     * third, it marks tab 2. If the channel is absent, the loop ends without changing anything.
     */
    private void showTabRedDot() {
        int currentIndex = 0;
        for (Channel item : Channels.list) {
            if (item != Channel.CHANNEL_STORY) {
                currentIndex++;
                continue;
            }

            TabLayout.Tab tab = this.binding.tabLayout.getTabAt(currentIndex);
            // getTabAt returns null for an index with no tab, such as before setupTabs has run,
            // and then nothing is shown.
            if (tab != null) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    View redDot = customView.findViewById(R.id.view_red_dot);
                    if (redDot != null && redDot.getVisibility() == View.GONE) {
                        redDot.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;
        }
    }

    private void startTargetActivity(Class targetActivity) {
        Intent intent = new Intent(getContext(), targetActivity);
        startActivity(intent);
    }

    /**
     * Static accessor that the anonymous ad and tab callbacks use to reach the binding.
     */
    public static FragmentHotNewsBinding getBinding(HotNewsFragment fragment) {
        return fragment.binding;
    }

    public static void applyTabStyleFor(HotNewsFragment fragment, TabLayout.Tab tab, int color) {
        fragment.applyTabStyle(tab, color);
    }

    /**
     * Every tab gets the layout_news_tab custom view; applyTabStyle and showTabRedDot look up its
     * tv_tab_title and view_red_dot ids.
     */
    private TabLayout.Tab createTab(String title) {
        TabLayout.Tab tab = binding.tabLayout.newTab();
        tab.setCustomView(R.layout.layout_news_tab);
        View customView = tab.getCustomView();
        TextView tvTitle = customView.findViewById(R.id.tv_tab_title);
        tvTitle.setText(title);
        return tab;
    }

    private void setupTabs() {
        // Clearing first stops a repeated call from appending a second set of tabs.
        binding.tabLayout.removeAllTabs();
        List<Channel> channels = Channels.list;

        for (int i = 0; i < channels.size(); i++) {
            Channel item = channels.get(i);
            TabLayout.Tab tab = createTab(item.title);
            // Only the tab at index 1 is selected while adding. The tab listener is not registered
            // yet, so this selection goes unstyled until the select call at the end swaps it.
            binding.tabLayout.addTab(tab, i == 1);
        }

        binding.tabLayout.scrollTo(0, 0);

        // With this behavior only the page on screen reaches RESUMED, and neighbouring pages stay
        // at STARTED.
        pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pagerAdapter.setShowClock(showClock);
        pagerAdapter.setShowAd(showAd);
        pagerAdapter.setSourceType(sourceType);
        pagerAdapter.setActivity(getActivity());
        binding.viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setChannels(channels);

        System.currentTimeMillis();
        PreferenceStore.getInstance().getLastChannelTime();
        // Resets the stored channel count and stamps the channel time each time the tabs are
        // built.
        PreferenceStore.getInstance().resetChannelCount();
        PreferenceStore.getInstance().saveChannelTime();
        PreferenceStore.getInstance().getChannelCount();

        binding.emptyView.setVisibility(View.GONE);
        // This listener moves the tabs when the pager is swiped, and the tab listener below moves
        // the pager when a tab is tapped, keeping the two in step in both directions.
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
        // Keeps one page on each side of the current page alive.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                final int position = tab.getPosition();
                // Position 1 is treated specially here and in handleBackPress, which expects a
                // NovelAllFragment there.
                if (position == 1) {
                    PrefStore.getInstance(getActivity()).put(StringDecoder.a(""), StringDecoder.a(""));
                }

                getBinding(HotNewsFragment.this).viewPager.setCurrentItem(position);
                applyTabStyleFor(HotNewsFragment.this, tab, ContextCompat.getColor(getContext(), R.color.color_FF3187E4));

                // Indexing Channels.list by tab position is valid only because the tabs were
                // created from that same list in order. The stored value joins the channel id and
                // title with a decoded separator.
                final Channel currentChannel = Channels.list.get(position);
                PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.a(""), currentChannel.channelId + StringDecoder.a("") + currentChannel.title);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabStyleFor(HotNewsFragment.this, tab, ContextCompat.getColor(getContext(), R.color.color_FF818696));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Selecting tab 0 fires the listener, which unselects tab 1 (grey), colors tab 0 blue,
        // moves the pager to page 0 and stores that channel.
        binding.tabLayout.getTabAt(0).select();
    }

    /**
     * Fills the action header and routes the button click to onActionClicked with the given target
     * activity.
     */
    private void bindActionButton(@StringRes int title, @StringRes int subtitle, @StringRes int button, @DrawableRes int icon, Class targetActivity) {
        binding.tvActionTitle.setText(title);
        binding.tvActionSubtitle.setText(subtitle);
        binding.btnAction.setText(button);
        binding.ivActionIcon.setImageDrawable(getResources().getDrawable(icon));
        binding.btnAction.setOnClickListener(v -> onActionClicked(targetActivity, v));
    }

    private void readArguments() {
        // Without arguments every option keeps its default: false for the flags and an empty
        // string for the texts.
        if (getArguments() != null) {
            showStatusBar = getArguments().getBoolean(ARG_SHOW_STATUS_BAR);
            showClock = getArguments().getBoolean(ARG_SHOW_CLOCK);
            showAd = getArguments().getBoolean(ARG_SHOW_AD);
            showSubtitle = getArguments().getBoolean(ARG_SHOW_SUBTITLE);
            subtitleText = getArguments().getString(ARG_SUBTITLE_TEXT);
            contentText = getArguments().getString(ARG_CONTENT_TEXT);
            sourceType = getArguments().getString(ARG_SOURCE_TYPE);
            initViews();
        }
    }

    private void initViews() {
    }

    @Override
    public String getPageName() {
        return StringDecoder.a("");
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Tab and pager creation waits until the fragment is first visible instead of running in
        // onCreateView.
        setupTabs();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hot_news, container, false);
        // This binding is used by every view access in the class and refers to the view created
        // here until onDestroyView.
        binding = FragmentHotNewsBinding.bind(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both counters are stored as strings, not numbers.
            jsonObject.put(StringDecoder.a(""), "" + exposureCount);
            jsonObject.put(StringDecoder.a(""), "" + clickCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefStore.getInstance(BoostApplication.getInstance()).put(StringDecoder.a(""), jsonObject);
        exposureCount = 0;
        clickCount = 0;

        // Frees three ad slots tied to this screen before the view goes away.
        AdManager.getInstance().destroyAd(StringDecoder.a(""));
        AdManager.getInstance().destroyAd(StringDecoder.a(""));
        AdManager.getInstance().destroyAd(StringDecoder.a(""));

        // Without this removal the self-reposting clock tick would keep running against a
        // destroyed view.
        binding.tvTime.removeCallbacks(clockRunnable);
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so red-dot events arrive only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps the tab view changes on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabRedDotEvent(StoryRedDotEvent event) {
        if (!tabRedDotShown) {
            showTabRedDot();
            tabRedDotShown = true;
        }
    }

    @Override
    public void onPause() {
        // A close button left open by the menu is hidden whenever the clock screen pauses.
        if (showClock && binding.tvClose.getVisibility() == View.VISIBLE) {
            binding.tvClose.setVisibility(View.GONE);
        }
        super.onPause();
        if (isCurrentActivity()) {
            try {
                // Seconds since onVisibleStart, truncated. For example, a start at 10,000 ms and a
                // pause at 73,500 ms give 63.
                long playTime = (System.currentTimeMillis() - resumeTimeMillis) / 1000;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.a(""), playTime);
                PrefStore.getInstance(getActivity().getApplicationContext()).put(StringDecoder.a(""), jsonObject);
            } catch (JSONException e) {

            }
        }
    }

    @Override
    public void applyViewState() {
        super.applyViewState();
        // Both optional areas are hidden first, and the flags below switch them back on.
        binding.adHeaderLayout.setVisibility(View.GONE);
        binding.clockLayout.setVisibility(View.GONE);
        if (showStatusBar) {
            binding.statusBarView.setVisibility(View.VISIBLE);
            // The spacer takes the system status-bar height so the content starts below it.
            binding.statusBarView.getLayoutParams().height = DisplayUtil.getStatusBarHeight(getActivity());
            binding.statusBarView.setBackgroundColor(BitmapUtils.flattenColor(ContextCompat.getColor(getContext(), R.color.color_FF0D1230)));
        } else {
            binding.statusBarView.setVisibility(View.GONE);
        }

        if (showAd) {
            binding.adHeaderLayout.setVisibility(View.VISIBLE);

            // The lock-screen news setting decides whether the tabs, the pager and the centered
            // card appear.
            boolean isLockOn = LockScreenPrefs.isNewsEnabled();

            binding.tabLayout.setVisibility(isLockOn ? View.VISIBLE : View.GONE);
            binding.viewPager.setVisibility(isLockOn ? View.VISIBLE : View.GONE);
            final int width = DisplayUtil.getScreenWidth(BoostApplication.getInstance());
            if (isLockOn) {
                ViewGroup.LayoutParams layoutParams = binding.cardLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The card is 85% of the screen width, for example 612 px on a 720 px screen.
                layoutParams.width = (int) (width * 0.85);
                binding.cardLayout.setLayoutParams(layoutParams);
                binding.cardLayout.setVisibility( View.VISIBLE);
            } else {
                binding.cardLayout.setVisibility(View.GONE);
            }

            // One source type gets a fixed HTML-formatted title from resources; every other type
            // uses contentText.
            if (StringDecoder.a("").equals(sourceType)) {
                binding.tvTitle.setText(Html.fromHtml(getString(R.string.cpu_cooler_second_title)));
            } else {
                binding.tvTitle.setText(contentText);
            }

            if (!showSubtitle) {
                binding.tvSubtitle.setVisibility(View.GONE);
            } else {
                binding.tvSubtitle.setVisibility(View.VISIBLE);
                binding.tvSubtitle.setText(subtitleText);
            }
        } else {
            binding.adHeaderLayout.setVisibility(View.GONE);
        }

        if (showClock) {
            // Records when the clock screen was last shown.
            SettingsStore.getInstance(BoostApplication.getInstance()).setLastShowTime(System.currentTimeMillis());
            binding.clockLayout.setVisibility(View.VISIBLE);
            binding.tvTime.setTypeface(FontHelper.getTypeface(Typeface.BOLD));
            // tvTime ends up with the platform default bold face, because this call replaces the
            // FontHelper face set just above.
            binding.tvTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tvWeek.setTypeface(FontHelper.getTypeface(Typeface.BOLD));
            binding.tvDate.setTypeface(FontHelper.getTypeface(Typeface.BOLD));
            binding.statusBarView.setBackgroundResource(R.drawable.status_bar_background);
            binding.ivMenu.setVisibility(LockScreenPrefs.isMenuHidden() ? View.GONE : View.VISIBLE);
            binding.ivMenu.setOnClickListener(v -> toggleCloseButton(v));
            binding.tvClose.setOnClickListener(v -> showExitDialog(v));
            // The date is filled once, while updateClock starts a repeating tick.
            updateDate();
            updateClock();
        }
    }


    /**
     * Formats the hour of the day (0–23) and the minute, then schedules itself again after 1000 ms
     * through tvTime's handler. Each run stores a new runnable in clockRunnable, so onDestroyView
     * always removes the pending one. For example, 9:05 passes 9 and 5 to the format.
     */
    public void updateClock() {
        Calendar calendar = Calendar.getInstance();
        String timeString = String.format(StringDecoder.a(""), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        binding.tvTime.setText(timeString);
        clockRunnable = new Runnable() {
            @Override
            public void run() {
                updateClock();
            }
        };
        binding.tvTime.postDelayed(clockRunnable, 1000);
    }

    /**
     * DateUtils formats both strings for the context's locale. The date shows an abbreviated month
     * with the year, and the weekday is formatted separately.
     */
    public void updateDate() {
        long currentTimeMillis = System.currentTimeMillis();
        String dateString = DateUtils.formatDateTime(getContext(), currentTimeMillis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        String dayOfWeek = DateUtils.formatDateTime(getContext(), currentTimeMillis, DateUtils.FORMAT_SHOW_WEEKDAY);

        binding.tvDate.setText(dateString);
        binding.tvWeek.setText(dayOfWeek);
    }

    @Override
    public void onVisibleStart() {
        super.onVisibleStart();
        // The start time is stamped only for the named host activity, matching the check in
        // onPause.
        if (isCurrentActivity()) {
            resumeTimeMillis = System.currentTimeMillis();
        }
        if (showAd) {
            loadNativeAd();
        }
    }

    /**
     * Matches on the simple class name only, not the full class name.
     */
    private boolean isCurrentActivity() {
        if (activityName.equals(getActivity().getClass().getSimpleName())) {
            return true;
        }
        return false;
    }

    private void onActionClicked(Class targetActivity, View view) {
        // Logs the click with the button's current label before leaving the screen.
        EventTracker.getInstance().track(StringDecoder.a(""), StringDecoder.a(""), (String) binding.btnAction.getText(), CLICK_SOURCE_TAG);
        AdManager.getInstance().destroyAd(StringDecoder.a(""));

        startTargetActivity(targetActivity);
        // The host activity is finished after the target starts, so back does not return here.
        getActivity().finish();
    }

    /**
     * Returns true when the novel page at tab 1 has history and has stepped back. Otherwise it
     * returns false and the host handles the press. pagerAdapter is set only by setupTabs, so this
     * expects the tabs to have been built.
     */
    public boolean handleBackPress() {
        if (selectedTab == 1 && pagerAdapter.getItem(1) instanceof NovelAllFragment && ((NovelAllFragment) pagerAdapter.getItem(1)).canGoBack()) {
            ((NovelAllFragment) pagerAdapter.getItem(1)).goBack();
            return true;
        }

        return false;
    }
}
