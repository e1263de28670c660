/*
 * Holds typed references to the views of the fragment_hot_news layout, so callers need no lookups
 * of their own. bind looks up each id once under the given root and passes the results to the
 * private constructor, which stores them in final fields. getRoot returns that same root. The
 * fields include frames, linear layouts, a button, image and text views, a TabLayout and a
 * ViewPager.
 */
package util;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.app.booster.R;
import com.google.android.material.tabs.TabLayout;

/** View binding of fragment_hot_news. */
public final class FragmentHotNewsBinding {

    /**
     * This is the view bind was given. It is private and reached only through getRoot.
     */
    @NonNull
    private final View rootView;
    /**
     * Every view field is final and is set once by bind.
     */
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final LinearLayout adHeaderLayout;
    @NonNull
    public final Button btnAction;
    @NonNull
    public final LinearLayout cardLayout;
    @NonNull
    public final LinearLayout clockLayout;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final ImageView ivActionIcon;
    @NonNull
    public final ImageView ivMenu;
    @NonNull
    public final View statusBarView;
    /**
     * tabLayout and viewPager are both found under the same root.
     */
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView tvActionSubtitle;
    @NonNull
    public final TextView tvActionTitle;
    @NonNull
    public final TextView tvClose;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvWeek;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Being private, this constructor is reached only through bind. Many parameters share a type,
     * such as fourteen TextViews and two LinearLayouts, so swapping two arguments still compiles.
     * The argument order in bind must match this parameter order exactly.
     */
    private FragmentHotNewsBinding(View rootView, FrameLayout adContainer, LinearLayout adHeaderLayout, Button btnAction, LinearLayout cardLayout, LinearLayout clockLayout, TextView emptyView, ImageView ivActionIcon, ImageView ivMenu, View statusBarView, TabLayout tabLayout, TextView tvActionSubtitle, TextView tvActionTitle, TextView tvClose, TextView tvDate, TextView tvSubtitle, TextView tvTime, TextView tvTitle, TextView tvWeek, ViewPager viewPager) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adHeaderLayout = adHeaderLayout;
        this.btnAction = btnAction;
        this.cardLayout = cardLayout;
        this.clockLayout = clockLayout;
        this.emptyView = emptyView;
        this.ivActionIcon = ivActionIcon;
        this.ivMenu = ivMenu;
        this.statusBarView = statusBarView;
        this.tabLayout = tabLayout;
        this.tvActionSubtitle = tvActionSubtitle;
        this.tvActionTitle = tvActionTitle;
        this.tvClose = tvClose;
        this.tvDate = tvDate;
        this.tvSubtitle = tvSubtitle;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvWeek = tvWeek;
        this.viewPager = viewPager;
    }

    /**
     * This returns the root that was passed to bind.
     */
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHotNewsBinding bind(@NonNull View rootView) {
        // Each id is looked up with findViewById under the given root, so the root must be the
        // inflated fragment_hot_news layout for every id to be found.
        return new FragmentHotNewsBinding(rootView,
                rootView.findViewById(R.id.ad_container),
                rootView.findViewById(R.id.ad_header_layout),
                rootView.findViewById(R.id.btn_action),
                rootView.findViewById(R.id.card_layout),
                rootView.findViewById(R.id.clock_layout),
                rootView.findViewById(R.id.empty_view),
                rootView.findViewById(R.id.iv_action_icon),
                rootView.findViewById(R.id.iv_menu),
                rootView.findViewById(R.id.status_bar_view),
                rootView.findViewById(R.id.tab_layout),
                rootView.findViewById(R.id.tv_action_subtitle),
                rootView.findViewById(R.id.tv_action_title),
                rootView.findViewById(R.id.tv_close),
                rootView.findViewById(R.id.tv_date),
                rootView.findViewById(R.id.tv_subtitle),
                rootView.findViewById(R.id.tv_time),
                rootView.findViewById(R.id.tv_title),
                rootView.findViewById(R.id.tv_week),
                rootView.findViewById(R.id.view_pager));
    }
}
