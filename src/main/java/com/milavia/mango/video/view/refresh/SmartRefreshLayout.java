/* Stand-in for the outside short-video SDK (the SDK can't be had): its pull layout. It asks its listener for the
 * next page when the list inside is scrolled to its end, once until finishLoadMore. The refresh library's own
 * layout needs the old support library, so no library RefreshLayout is handed to the listener (null). */
package com.milavia.mango.video.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout {

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeader(View header) {
    }

    public void setRefreshFooter(View footer) {
    }

    public void setEnableRefresh(boolean enabled) {
    }

    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView list, int dx, int dy) {
                    if (dy > 0 && !list.canScrollVertically(1) && loadMoreEnabled && !loading && loadMoreListener != null) {
                        loading = true;
                        loadMoreListener.onLoadMore(null);
                    }
                }
            });
        }
    }

    public void finishLoadMore() {
        loading = false;
    }
}
