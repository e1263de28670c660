package common;

import android.content.Context;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pages of one content-feed channel: a refresh starts again at page 1, each load-more asks for
 * the next page. The pages go to the list through its {@link Callback}, unless the list was paused.
 */
public class NewsPresenter implements NativeCPUManager.CPUAdListener {

    public interface Callback {
        void onNewsLoaded(List<IBasicCPUData> list);

        void onNewsLoadFailed();
    }

    /** The list a presenter reports to. */
    public static class RefreshListener {
        final Callback callback;

        public RefreshListener(Callback callback) {
            this.callback = callback;
        }
    }

    /** The source of the items of the content feed. */
    public static final String SOURCE_FEED = "feed";

    private final NativeCPUManager manager;
    private final int channelId;
    private final RefreshListener listener;
    private int page;
    private boolean loadingMore;
    private boolean paused;
    private long lastRefreshTime;

    public NewsPresenter(Context context, int channelId, RefreshListener listener) {
        this.channelId = channelId;
        this.listener = listener;
        // The app's feed id is not known here: the stand-in feed needs none.
        this.manager = new NativeCPUManager(context, null, this);
    }

    public void refresh() {
        page = 1;
        loadingMore = false;
        paused = false;
        lastRefreshTime = System.currentTimeMillis();
        manager.loadAd(page, channelId, true);
    }

    public void loadMore() {
        page++;
        loadingMore = true;
        paused = false;
        manager.loadAd(page, channelId, true);
    }

    /** The page asked for failed: the next request asks for it again. */
    public void revertPage() {
        page--;
    }

    public void pause() {
        paused = true;
    }

    public int getPage() {
        return page;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> list) {
        if (paused) {
            return;
        }
        List<IBasicCPUData> items = new ArrayList<>();
        for (IBasicCPUData data : list) {
            items.add(new NewsItem(data, SOURCE_FEED));
        }
        listener.callback.onNewsLoaded(items);
    }

    @Override
    public void onAdError(String msg, int errorCode) {
        if (!paused) {
            listener.callback.onNewsLoadFailed();
        }
    }
}
