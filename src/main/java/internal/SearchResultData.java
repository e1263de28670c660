/* Stand-in for the outside short-video SDK (the SDK can't be had): a page of search results. */
package internal;

import com.milavia.mango.video.entity.Video;

import java.util.List;

public class SearchResultData {
    public List<Video> videos;
}
