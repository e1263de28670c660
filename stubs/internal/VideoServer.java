/*
 * Stand-in for the short-video module's video server (it can't be had). It answers the module's requests
 * (ReportManager) in the app's process from a small catalogue, the data file video_catalogue.json beside
 * this one: "search" gives the videos whose title or tags hold the keyword, in any case, "feed"
 * a channel's videos, both 10 a page from page 1 and empty past the end; "report" counts a play. Covers and
 * video files are named under the server's address (setAddress), this machine by default, which serves none.
 */
package internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okio.Okio;

public final class VideoServer {

    private static final int PAGE_SIZE = 10;
    private static String address = "http://localhost:8080/";
    private static JSONArray catalogue;
    private static final Map<String, Integer> plays = new HashMap<>();

    private VideoServer() {
    }

    public static void setAddress(String url) {
        address = url;
    }

    /** The response body (JSON) to a request. */
    static synchronized String get(String path, Map<String, String> query) throws IOException, JSONException {
        if (path.equals("report")) {
            plays.merge(query.get("playUrl"), 1, Integer::sum);
            return "{}";
        }
        if (!path.equals("search") && !path.equals("feed")) {
            throw new FileNotFoundException(path);
        }
        String keyword = path.equals("search") ? query.get("keyword").toLowerCase(Locale.ROOT) : null;
        int skip = (Integer.parseInt(query.get("page")) - 1) * PAGE_SIZE;
        JSONArray videos = new JSONArray();
        for (int i = 0; i < catalogue().length() && videos.length() < PAGE_SIZE; i++) {
            JSONObject video = catalogue().getJSONObject(i);
            boolean wanted = keyword != null ? matches(video, keyword) : video.getString("channel").equals(query.get("channel"));
            if (wanted && skip-- <= 0) {
                videos.put(new JSONObject(video.toString())
                        .put("cover", address + video.getString("cover"))
                        .put("playUrl", address + video.getString("playUrl")));
            }
        }
        return new JSONObject().put("videos", videos).toString();
    }

    private static boolean matches(JSONObject video, String keyword) throws JSONException {
        StringBuilder text = new StringBuilder(video.getString("title"));
        JSONArray tags = video.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            text.append('\n').append(tags.getString(i));
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(keyword);
    }

    private static JSONArray catalogue() throws IOException, JSONException {
        if (catalogue == null) {
            try (InputStream in = VideoServer.class.getResourceAsStream("video_catalogue.json")) {
                catalogue = new JSONArray(Okio.buffer(Okio.source(in)).readUtf8());
            }
        }
        return catalogue;
    }
}
