package util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import common.NewsChannel;

/** The tabs of the news page, in order: the novels are the second. */
public final class Channels {

    public static final List<Channel> list = Collections.unmodifiableList(Arrays.asList(
            new Channel(NewsChannel.CHANNEL_RECOMMEND.channelId, "Recommended", "recommend"),
            Channel.CHANNEL_STORY));

    private Channels() {
    }
}
