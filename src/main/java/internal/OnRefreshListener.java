/* Stand-in for the outside short-video SDK (the SDK can't be had): its load-more listener, the refresh library's. */
package internal;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public interface OnRefreshListener extends OnLoadMoreListener {
}
