package common;

import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.Collections;
import java.util.List;

/** A slot of the news list kept for a native ad: empty until an ad is bound to it. */
public class AdPlaceholder implements IBasicCPUData {

    private NativeAdHolder ad;

    public NativeAdHolder getAd() {
        return ad;
    }

    /** Puts the ad into this slot (at list position {@code position}) and tells the list to show it. */
    public void bindAd(int position, NativeAdHolder ad, Runnable onBound, Object owner) {
        this.ad = ad;
        onBound.run();
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getBrandName() {
        return null;
    }

    @Override
    public String getUpdateTime() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getPlayCounts() {
        return 0;
    }

    @Override
    public String getThumbUrl() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getSmallImageUrls() {
        return Collections.emptyList();
    }

    @Override
    public void handleClick(View view) {
    }
}
