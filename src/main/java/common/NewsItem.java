package common;

import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.List;

/** A content item of the news feed, with what the list keeps about it: its source, style, and exposure. */
public class NewsItem implements IBasicCPUData {

    private final IBasicCPUData data;
    /** The feed the item came from. */
    public String source;
    /** 0: a news article, else a video. */
    public int style;
    /** Reported once, the first time the item is seen. */
    public boolean exposed;
    /** Reported with the item's exposure. */
    public Object extra;

    public NewsItem(IBasicCPUData data, String source) {
        this.data = data;
        this.source = source;
    }

    @Override
    public String getType() {
        return data.getType();
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public String getAuthor() {
        return data.getAuthor();
    }

    @Override
    public String getBrandName() {
        return data.getBrandName();
    }

    @Override
    public String getUpdateTime() {
        return data.getUpdateTime();
    }

    @Override
    public int getDuration() {
        return data.getDuration();
    }

    @Override
    public int getPlayCounts() {
        return data.getPlayCounts();
    }

    @Override
    public String getThumbUrl() {
        return data.getThumbUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return data.getImageUrls();
    }

    @Override
    public List<String> getSmallImageUrls() {
        return data.getSmallImageUrls();
    }

    @Override
    public void handleClick(View view) {
        data.handleClick(view);
    }
}
