package internal;

import java.util.HashMap;
import java.util.Map;

/** A request to the video server: its path and query. */
public final class SearchApi {

    final String path;
    final Map<String, String> query = new HashMap<>();

    private SearchApi(String path) {
        this.path = path;
    }

    private SearchApi with(String key, Object value) {
        query.put(key, String.valueOf(value));
        return this;
    }

    /** A page (from 1) of the videos whose title or tags hold the keyword. */
    public static SearchApi search(String keyword, int page) {
        return new SearchApi("search").with("keyword", keyword).with("page", page);
    }

    /** A page (from 1) of a channel's videos. */
    public static SearchApi feed(String channel, int page) {
        return new SearchApi("feed").with("channel", channel).with("page", page);
    }
}
