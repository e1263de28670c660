/*
 * One list holds content items and AdPlaceholder slots together. getItemViewType separates them by
 * class: onCreateViewHolder builds a NewsNativeCpuView for content and an empty FrameLayout for a
 * slot, and only content rows are bound. Pages enter through submitItems, and the owner's
 * load-more action is fired from onBindViewHolder.
 */
package common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.ui.hot.NewsListFragment;
import com.app.booster.view.NewsNativeCpuView;
import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.ArrayList;
import java.util.List;

import app.util.ViewSelector;

/**
 * The rows of a news list: content items and the ad slots between them. Binding one of the last
 * {@link NewsListFragment#PREFETCH_COUNT} rows asks for the next page.
 */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NEWS = 0;
    private static final int TYPE_AD = 1;

    private final Activity activity;
    private final List<IBasicCPUData> items = new ArrayList<>();
    private final ViewSelector viewSelector = new ViewSelector();
    private boolean mediumRisk;
    private Runnable onLoadMoreAction;

    public NewsListAdapter(Activity activity, NewsListFragment fragment, String channelKey) {
        this.activity = activity;
    }

    public List<IBasicCPUData> getItems() {
        return items;
    }

    public void setMediumRisk(boolean mediumRisk) {
        this.mediumRisk = mediumRisk;
    }

    public void setOnLoadMoreAction(Runnable action) {
        onLoadMoreAction = action;
    }

    /** Shows a page: a first page replaces the rows, a later one (or the cached one) is added at the end. */
    public void submitItems(List<IBasicCPUData> list, boolean fromCache, boolean firstPage) {
        // Only a first page clears the list; any other page is appended as it is, with no check
        // for duplicates.
        if (firstPage) {
            items.clear();
        }
        items.addAll(list);
        // Every visible row is rebound, so rows near the end can fire the load-more action again
        // right after a page arrives.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof AdPlaceholder ? TYPE_AD : TYPE_NEWS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An ad slot starts as an empty frame; onBindViewHolder leaves it untouched.
        View view = viewType == TYPE_AD ? new FrameLayout(activity) : new NewsNativeCpuView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IBasicCPUData item = items.get(position);
        if (holder.itemView instanceof NewsNativeCpuView) {
            NewsNativeCpuView view = (NewsNativeCpuView) holder.itemView;
            view.bind(item, viewSelector);
            // Set on every bind, replacing the listener of the item the view showed before.
            view.setOnClickListener(v -> view.clickItem());
        }
        // The action runs on every bind in the tail, not once: with 20 rows and a prefetch count
        // of 5, binding positions 15 to 19 each run it, and a list shorter than the count runs it
        // on every bind. Whatever is set must therefore drop repeated calls.
        if (position >= items.size() - NewsListFragment.PREFETCH_COUNT && onLoadMoreAction != null) {
            onLoadMoreAction.run();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
