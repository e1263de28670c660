/*
 * bind looks up each view of the inflated layout by id and passes them to the private constructor.
 * Each typed parameter receives findViewById's generic result, so a view of another class at one
 * of these ids fails with a ClassCastException inside bind.
 */
package common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;

/** View binding of fragment_new_list, with its presenter variable. */
public final class NewsListBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final View emptyView;
    @NonNull
    public final View loadingLayout;
    @NonNull
    public final LoadingView loadingView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RefreshLayoutHandle refreshLayout;
    @NonNull
    public final TextView refreshTipView;
    private NewsPresenter presenter;

    private NewsListBinding(View rootView, View emptyView, View loadingLayout, LoadingView loadingView,
                            RecyclerView recyclerView, RefreshLayoutHandle refreshLayout, TextView refreshTipView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.loadingLayout = loadingLayout;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.refreshTipView = refreshTipView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    public void setPresenter(NewsPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    public static NewsListBinding bind(@NonNull View rootView) {
        // The arguments follow the constructor's parameter order: empty view, loading layout,
        // loading view, list, refresh frame, tip text.
        return new NewsListBinding(rootView,
                rootView.findViewById(R.id.emptyDataIvViewNewsListFragment),
                rootView.findViewById(R.id.loading_layout),
                rootView.findViewById(R.id.loading_view),
                rootView.findViewById(R.id.recycler_view),
                rootView.findViewById(R.id.refresh_layout),
                rootView.findViewById(R.id.refresh_tip_view));
    }
}
