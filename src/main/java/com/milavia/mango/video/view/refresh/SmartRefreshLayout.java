package com.milavia.mango.video.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * The module's pull layout around a list, with the refresh library's header, footer and listener. The
 * library's own SmartRefreshLayout (kernel 2.0.5) is built on the old support library, which this app
 * does not have, so the layout is the module's: when the list inside is scrolled to its end it shows the
 * footer and asks its listener for the next page, once until finishLoadMore. No page turns pull-to-refresh
 * on, so the header is kept but never pulled; the listener gets no library RefreshLayout (null).
 */
public class SmartRefreshLayout extends FrameLayout {

    private OnLoadMoreListener loadMoreListener;
    private View footer;
    private boolean loadMoreEnabled;
    private boolean loading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeader(RefreshHeader header) {
    }

    public void setRefreshFooter(RefreshFooter refreshFooter) {
        footer = refreshFooter.getView();
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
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
                        if (footer != null) {
                            footer.setVisibility(VISIBLE);
                        }
                        loadMoreListener.onLoadMore(null);
                    }
                }
            });
        }
    }

    public void finishLoadMore() {
        loading = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }
}
