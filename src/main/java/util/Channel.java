package util;

/** A tab of the news page: a content-feed channel, or the novels. */
public class Channel {

    /** The novels tab: the novel SDK's page instead of a news list. */
    public static final Channel CHANNEL_STORY = new Channel(0, "Novels", "story");

    public final int channelId;
    public final String title;
    /** The channel's name in cache keys and ad scenes. */
    public final String key;

    public Channel(int channelId, String title, String key) {
        this.channelId = channelId;
        this.title = title;
        this.key = key;
    }
}
