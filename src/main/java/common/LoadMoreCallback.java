/*
 * RefreshLayoutHandle.requestLoadMore calls this with itself, and its finishLoadMore allows the
 * next request.
 */
package common;

import androidx.annotation.NonNull;

public interface LoadMoreCallback {
    void onLoadMore(@NonNull RefreshLayoutHandle refreshLayout);
}
