package common;

/** Channels of the content feed, by the feed's channel id. */
public enum NewsChannel {
    CHANNEL_RECOMMEND(1022);

    public final int channelId;

    NewsChannel(int channelId) {
        this.channelId = channelId;
    }
}
