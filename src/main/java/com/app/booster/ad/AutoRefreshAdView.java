/*
 * Holds an ad's views itself (getAdContainer returns this view) along with its placement details,
 * its content item and a count of completed showings. refresh adds one showing unless pause was
 * called. reset clears the count, the shown and paused flags and the child views, so the container
 * can take a new ad.
 */
package com.app.booster.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.IBasicCPUData;

/**
 * <p>AdManager 展示广告的容器：记下广告位、类型、刷新次数，内容流里还记下所在位置和对应的内容项</p>
 */
public class AutoRefreshAdView extends FrameLayout {

    public int position;
    private String placeId;
    private String placeName;
    private String adType;
    private IBasicCPUData cpuData;
    private int refreshCounts;
    private boolean shown;
    private boolean paused;
    private int firstItemPosition;
    private int lastItemPosition;

    public AutoRefreshAdView(Context context) {
        super(context);
    }

    public AutoRefreshAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getAdContainer() {
        return this;
    }

    public void setAdInfo(String placeId, String placeName) {
        this.placeId = placeId;
        this.placeName = placeName;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setIBasicCPUData(IBasicCPUData cpuData) {
        this.cpuData = cpuData;
    }

    /**
     * <p>一次展示完成</p>
     */
    public void refresh() {
        // Once paused, completed showings are no longer counted until reset.
        if (!paused) {
            refreshCounts++;
        }
    }

    public int getRefreshCounts() {
        return refreshCounts;
    }

    public void markShown() {
        shown = true;
    }

    public void pause() {
        paused = true;
    }

    /**
     * The placement, type and content item are kept; only the showing state and the child views
     * are cleared.
     */
    public void reset() {
        refreshCounts = 0;
        shown = false;
        paused = false;
        removeAllViews();
    }

    public int getFirstItemPosition() {
        return firstItemPosition;
    }

    public int getLastItemPosition() {
        return lastItemPosition;
    }
}
