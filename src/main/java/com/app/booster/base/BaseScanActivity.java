/*
 * Base for scan-style screens, built on BaseActivity. It derives a page name from the class name,
 * records when a scan starts, and on destroy reports the seconds elapsed since then. addAdHeader
 * inserts a list header and a divider, then posts loadAd to run on the container's queue; a failed
 * load hides the container. onDestroy and onBackPressed release ad slots through AdManager.
 */
package com.app.booster.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.view.CleanResultNativeAdView;
import com.fl.ad.FLAdLoader;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AdError;
import app.util.AdManager;
import app.util.AdPlacements;
import app.util.AdViewHolder;
import app.util.AnalyticsManager;
import app.util.DisplayUtil;
import app.util.FullAdListener;
import app.util.RiskConfig;
import app.util.StringDecoder;

public class BaseScanActivity extends BaseActivity {

    private static final String TAG = BaseScanActivity.class.getSimpleName();

    private String pageName;
    private long startTime;

    public final static String KEY_DURING_TIME = StringDecoder.decode("");



    /**
     * 列表头部的广告容器
     */
    public FrameLayout headerView;


    private  FrameLayout headerAdContainer;

    private AutoRefreshAdView adView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = this.getClass().getSimpleName();
        // Strips the last eight characters, so "JunkScanActivity" becomes "JunkScan". A class name
        // shorter than eight characters throws StringIndexOutOfBoundsException.
        pageName = pageName.substring(0, pageName.length() - 8);
    }

    /**
     * 页面销毁，停止当前页面所有广告刷新
     */
    @Override
    public void onDestroy() {
        // 页面时长统计
        try {
            // Integer division truncates, so 2999 ms reports 2. If onScanStarted never ran,
            // startTime is 0 and the value is the whole epoch time in seconds.
            long deviateTime = (System.currentTimeMillis() - startTime) / 1000;
            JSONObject params = new JSONObject();
            params.put(KEY_DURING_TIME, deviateTime);
            AnalyticsManager.getInstance(getApplicationContext()).onEventWithParams(pageName + StringDecoder.decode(""), params);
        } catch (JSONException ignore) {
        }
        AdManager.getInstance().destroyAd(StringDecoder.decode(""));
        AdManager.getInstance().destroyAd(StringDecoder.decode(""));

        // 此处置为null，防止内存、句柄泄漏
        adView = null;
        headerAdContainer = null;
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private AdViewHolder createAdView() {
        return new AdViewHolder(new CleanResultNativeAdView(this));
    }

    private void postLoadAd(final ViewGroup container) {
        // post defers loading until the container's message queue runs, after the header has been
        // added to the list.
        container.post(() -> {
            loadAd(container);
        });
    }


    private void loadAd(ViewGroup container) {
        FLAdLoader expressAdLoader = new FLAdLoader.Builder(this)
                .setExpressHeight(DisplayUtil.getAdSize())
                .setSlotId(StringDecoder.decode(""))
                .setScene(StringDecoder.decode(""))
                .build();
        expressAdLoader.setCallback(new FullAdListener() {
            @Override
            public void onLoadFailed(AdError error) {
                super.onLoadFailed(error);
                // Collapses only the ad container; the divider header stays in the list.
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdShown() {
                super.onAdShown();
            }

            @Override
            public void onShowFailed(AdError error) {
                super.onShowFailed(error);
            }
        });
        // The lambda is the factory the loader calls whenever it needs a fresh ad view; ads use
        // the NO_RISK level config.
        expressAdLoader.showAutoRefreshAd(this,container,() -> createAdView(), RiskConfig.getLevelConfig(AdPlacements.AdPlacement.NO_RISK));
    }

    public void addAdHeader(ListView listView, String resultAdPlacementId, String pageKey) {
        // The null check makes repeat calls no-ops once a header exists.
        if (headerView == null) {
            headerView = new FrameLayout(this);

            headerView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
            try {
                // The inner container is built on the application context, while the outer header
                // uses the activity.
                headerAdContainer = new FrameLayout(getApplicationContext());
                headerView.addView(headerAdContainer);
                listView.addHeaderView(headerView);

                // 广告位后面增加一条线
                ListView.LayoutParams dividerParams = new AbsListView.LayoutParams(
                        ListView.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dp2px(1));
                View divider = new View(this);
                divider.setLayoutParams(dividerParams);
                // Opaque light-grey line, 1 dp tall, under the ad.
                divider.setBackgroundColor(0xfff5f5f5);
                listView.addHeaderView(divider);

                postLoadAd(headerAdContainer);
            } catch (IllegalStateException e) {
                // On IllegalStateException the header is hidden and the field reset, so a later
                // call can try again.
                headerView.setVisibility(View.GONE);
                headerView = null;
            }
        }
    }


    /**
     * 开始扫描时，记录开始时间
     */
    public void onScanStarted() {
        startTime = System.currentTimeMillis();
        // 埋点：上报开始扫描事件
        AnalyticsManager.getInstance(getApplicationContext()).onEvent(StringDecoder.decode(""),
                pageName + StringDecoder.decode(""));
    }


    /**
     * Logs an ad-request event for this page, then passes the scene and popScene to AdManager.
     */
    public void showAd(String scene, String popScene) {
        AnalyticsManager.getInstance(getApplicationContext()).onEvent(StringDecoder.decode(""),
                pageName);
        AdManager.getInstance().showAd(this,adView, scene,popScene);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad slot is released after super.onBackPressed, which normally starts finishing the
        // activity.
        AdManager.getInstance().destroyAd(StringDecoder.decode(""));
    }


}
