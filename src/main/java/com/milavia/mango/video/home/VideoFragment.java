/*
 * Sets up the list, footer-only load-more and the search entry, then calls load(true) to fetch
 * page 1 of the recommend feed. Each page passes through VideoUtils.insertAdsEvery3 before it
 * reaches the adapter, replacing the list on a first load and appending otherwise. finished stops
 * the spinner and footer and shows a retry view only while the adapter is empty. open starts the
 * detail page at once for unlocked videos; a locked one is unlocked and refreshed in the list when
 * its unlock ad closes.
 */
package com.milavia.mango.video.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.mango.video.R;
import com.milavia.mango.video.ad.SimpleAdInteractionListener;
import com.milavia.mango.video.entity.Video;
import com.milavia.mango.video.helper.ViewMoveHelper;
import com.milavia.mango.video.sdk.VideoSdk;
import com.milavia.mango.video.search.VideoSearchActivity;
import com.milavia.mango.video.view.EmptyRetryView;
import com.milavia.mango.video.view.LoadingView;
import com.milavia.mango.video.view.refresh.SmartRefreshLayout;
import com.milavia.mango.video.view.refresh.custom.MFooter;

import java.util.Collections;
import java.util.List;

import app.util.VideoUtils;
import internal.ReportManager;
import internal.ResponseCallback;
import internal.SearchApi;
import internal.SearchResultData;
import internal.ToastUtils;
import internal.UnlockAdHelper;

/**
 * The video tab: the videos of the server's "recommend" channel, a page at a time (the next page loads
 * at the end of the list), under a search entry that opens {@link VideoSearchActivity}. A tap opens the
 * detail page; a locked video first runs its unlock ad. An empty or failed first page shows a view that
 * retries on a tap.
 */
public class VideoFragment extends Fragment {

    private static final String CHANNEL = "recommend";

    private VideoAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private LoadingView loading;
    private FrameLayout content;
    private EmptyRetryView emptyView;
    /**
     * Number of the last page requested. It restarts at 1 on a first load, and a failed later page
     * rolls it back so the next load-more asks for the same page again.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_sdk_video_fragment, container, false);
        view.findViewById(R.id.video_search_entry).setOnClickListener(v -> VideoSearchActivity.start(requireContext()));
        content = view.findViewById(R.id.video_content);
        loading = view.findViewById(R.id.video_loading);
        RecyclerView list = view.findViewById(R.id.video_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Passing the Activity lets the adapter's ad rows show ads, which they do only with an
        // Activity context.
        adapter = new VideoAdapter(requireActivity(), VideoSdk.getInstance().getSid("sid_video_list"));
        adapter.setAdEnabled(true);
        adapter.setOnItemClickListener(this::open);
        list.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshFooter(new MFooter(requireContext()));
        // Pull-to-refresh is off, so only the footer loads more; a fresh start comes from the
        // retry view.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(layout -> load(false));
        load(true);
        return view;
    }

    private void load(boolean first) {
        if (first) {
            loading.show();
            // A first load restarts from page 1 however many pages were loaded, and setData then
            // replaces every row.
            page = 1;
        } else {
            page++;
        }
        ReportManager.execute(SearchApi.feed(CHANNEL, page), new ResponseCallback<SearchResultData>() {
            @Override
            public void onSuccess(@Nullable SearchResultData data) {
                // An answer that arrives after the view is torn down is dropped, so the adapter
                // and views are touched only while the view exists.
                if (getView() == null) {
                    return;
                }
                // A null body or a null video list counts as an empty page: a first load then
                // empties the list, and a later load appends nothing.
                List<Video> videos = data == null || data.videos == null ? Collections.<Video>emptyList()
                        : VideoUtils.insertAdsEvery3(data.videos);
                if (first) {
                    adapter.setData(videos);
                } else {
                    adapter.addData(videos);
                }
                // On success, the "no data" text is passed, and it is used only if the list is
                // still empty.
                finished(R.string.no_data_now);
            }

            @Override
            public void onFailure(@Nullable Throwable t, boolean fromCache) {
                // Undoes this load's page++, so after page 3 fails, the next load-more asks for
                // page 3 again; a first load stays at page 1.
                if (!first) {
                    page--;
                }
                if (getView() != null) {
                    finished(R.string.video_load_failed);
                }
            }
        });
    }

    private void finished(int emptyText) {
        loading.hide();
        refreshLayout.finishLoadMore();
        // Any earlier retry view is removed first, so at most one is ever shown.
        content.removeView(emptyView);
        emptyView = null;
        // The retry view appears only when there are no rows at all, and a tap on it starts over
        // with load(true).
        if (adapter.getItemCount() == 0) {
            emptyView = new EmptyRetryView(requireContext());
            emptyView.setText(getString(emptyText));
            emptyView.setOnClickListener(v -> load(true));
            content.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void open(Video video, int position) {
        if (!video.isLocked()) {
            // Unlocked videos open at once with auto-play; the empty place and the false move flag
            // open the page without a move from the list.
            VideoDetailActivity.start(requireActivity(), video, new ViewMoveHelper.ViewAttr(), false, true);
            return;
        }
        ToastUtils.show(R.string.video_unlock_prompt);
        UnlockAdHelper.showUnlockAd(requireActivity(), VideoSdk.getInstance().getSid("sid_video_unlock"), new SimpleAdInteractionListener() {
            @Override
            public void onAdClose(String reason) {
                // The ad's close unlocks the video whatever the reason, refreshes the row at the
                // position captured at tap time, then opens the page.
                video.unlock();
                adapter.updateItem(position, video);
                VideoDetailActivity.start(requireActivity(), video, new ViewMoveHelper.ViewAttr(), false, true);
            }

            @Override
            public void onAdError(String msgError) {
                // A failed ad leaves the video locked, so the next tap runs the unlock ad again.
                ToastUtils.show(R.string.video_unlock_failed);
            }
        });
    }
}
