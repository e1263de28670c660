package internal;

import com.milavia.mango.video.entity.Video;

import java.util.List;

/** A page of videos, as the video server answers a search or a feed request. */
public class SearchResultData {
    public List<Video> videos;
}
