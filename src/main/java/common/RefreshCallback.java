/*
 * RefreshLayoutHandle.startRefresh calls this with itself, and its finishRefresh allows the next
 * refresh.
 */
package common;

import androidx.annotation.NonNull;

public interface RefreshCallback {
    void onRefresh(@NonNull RefreshLayoutHandle refreshLayout);
}
