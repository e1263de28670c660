package internal;

import com.google.gson.Gson;
import com.milavia.mango.video.entity.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.ThreadUtils;

/**
 * Sends the module's requests to the video server off the main thread and answers on the main thread;
 * keeps the played videos until the next play report.
 */
public final class ReportManager {

    private static final List<String> playRecords = new ArrayList<>();

    private ReportManager() {
    }

    public static synchronized void recordPlay(Video video) {
        playRecords.add(video.playUrl);
    }

    /** Reports the videos played since the last report, one request each. */
    public static void reportPlayRecords() {
        List<String> played;
        synchronized (ReportManager.class) {
            played = new ArrayList<>(playRecords);
            playRecords.clear();
        }
        for (String url : played) {
            try {
                VideoServer.get("report", Collections.singletonMap("playUrl", url));
            } catch (Exception e) {
                LogManager.log("play report failed: " + e);
            }
        }
    }

    public static void execute(SearchApi request, ResponseCallback<SearchResultData> callback) {
        ThreadUtils.runInBackground(() -> {
            try {
                SearchResultData data = new Gson().fromJson(VideoServer.get(request.path, request.query), SearchResultData.class);
                ThreadUtils.runOnMain(() -> callback.onSuccess(data));
            } catch (Exception e) {
                ThreadUtils.runOnMain(() -> callback.onFailure(e, false));
            }
        });
    }
}
