package internal;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/** The module's load-more listener: the refresh library's. */
public interface OnRefreshListener extends OnLoadMoreListener {
}
