/*
 * A single process-wide instance holds the settings that the host app gives the video module: the
 * application context, token, channel, download path, image loader, reporter, listeners, ad slot
 * ids, loading text and search hot words. Call init first: it stores the context, copies a
 * VideoConfig into these fields and into AdSwitch, starts SdkInitializer with device info, and
 * then starts a repeating play-record report. Getters fall back to defaults when a value is unset.
 * The ad setters store a slot id under a fixed key, and some also pass a ratio or interval to
 * AdSwitch.
 */
package com.milavia.mango.video.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AdSwitch;
import internal.DeviceInfo;
import internal.ReportManager;
import internal.TokenHelper;
import internal.LogManager;
import internal.SdkConfigBuilder;
import internal.SdkInitializer;

/**
 * 使用前必须初始化 {@link VideoSdk#init(Context, VideoConfig)}
 */
@Keep
public class VideoSdk {

    /**
     * Set by init to the application context. It stays null until init runs, so getContext returns
     * null before then.
     */
    private Context appContext;

    private String token;
    private IReporter reporter;
    private IImageLoader imageLoader;
    private String channel;
    private String downloadPath;
    private VideoChannelCustomer videoChannelCustomer;
    private VideoChannelChangeListener videoChannelChangeListener;
    /**
     * Holds ad slot ids under fixed keys such as "sid_search". setVideoConfig replaces the whole
     * map, which may leave it null; putSids and getSid both handle that case.
     */
    private Map<String, String> sidsMap = new HashMap<>();
    private String loadingText;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Read by the search screen to build its hot-word tags. The setter stores the caller's list
     * reference as it is.
     */
    private List<String> searchHotWords = new ArrayList<>();

    /**
     * Cancels any earlier task and timer before creating new ones, so calling init more than once
     * leaves a single repeating report instead of several stacked timers.
     */
    private void startVideoPlayRecordReportTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        //每隔300s上报一次播放中的视频
        timerTask = new TimerTask() {
            @Override
            public void run() {
                ReportManager.reportPlayRecords();
            }
        };
        timer = new Timer();
        // Both the first delay and the period are 5 * 60 * 1000 = 300000 ms. The first report
        // therefore runs five minutes after init and then every five minutes on the Timer's own
        // background thread.
        timer.scheduleAtFixedRate(timerTask, 5 * 60 * 1000, 5 * 60 * 1000);
    }

    public static VideoSdk getInstance() {
        return InstanceHolder.instance;
    }

    private VideoSdk() {
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    public static class InstanceHolder {
        public static VideoSdk instance = new VideoSdk();
    }

    /**
     * Rebuilds the map if setVideoConfig left it null. Setting an existing key again overwrites
     * its previous slot id.
     */
    private void putSids(String key, String sid) {
        if (sidsMap == null) {
            sidsMap = new HashMap<>();
        }
        sidsMap.put(key, sid);
    }

    public VideoChannelChangeListener getVideoChannelChangeListener() {
        return videoChannelChangeListener;
    }

    public String getChannel() {
        return TextUtils.isEmpty(channel) ? "default" : channel;
    }

    /**
     * When no path is set, it resolves the public Downloads directory and caches it in the field,
     * so later calls return the cached path without checking again.
     */
    public String getDownloadPath() {
        if (TextUtils.isEmpty(downloadPath)) {
            downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        return downloadPath;
    }

    /**
     * getApplicationContext keeps the instance from holding on to an Activity. A null context
     * throws here, before any settings are applied.
     */
    public void init(Context context, VideoConfig videoConfig) {
        appContext = context.getApplicationContext();
        setVideoConfig(videoConfig);
        SdkConfigBuilder sdkConfigBuilder = SdkConfigBuilder.newBuilder()
                .setDeviceInfo(DeviceInfo.get())
                .setEnabled(true);
        SdkInitializer.init(sdkConfigBuilder.build());
        startVideoPlayRecordReportTask();
    }

    //日志开关
    public void setLogEnable(boolean enable) {
        LogManager.setEnable(enable);
    }

    //广告开关
    public void setAdEnable(boolean enable) {
        AdSwitch.setAdEnable(enable);
    }

    //渠道
    public void setChannel(String channel) {
        this.channel = channel;
    }

    //下载路径
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(IImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * A null or empty token makes every call return TokenHelper's default. The default is not
     * cached, so a later setToken takes effect at once.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            return TokenHelper.getDefaultToken();
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns null when the map is null or the key was never set.
     */
    public String getSid(String sidName) {
        return sidsMap == null ? null : sidsMap.get(sidName);
    }

    public void setReporter(IReporter reporter) {
        this.reporter = reporter;
    }

    public IReporter getReporter() {
        return this.reporter;
    }

    public void setVideoChannelChangeListener(VideoChannelChangeListener videoChannelChangeListener) {
        this.videoChannelChangeListener = videoChannelChangeListener;
    }

    public VideoChannelCustomer getVideoChannelCustomer() {
        return videoChannelCustomer;
    }

    public void setVideoChannelCustomer(VideoChannelCustomer videoChannelCustomer) {
        this.videoChannelCustomer = videoChannelCustomer;
    }

    public void setVideoStartAdConfig(float videoStartAdRatio) {
        AdSwitch.setVideoStartAdRatio(videoStartAdRatio);
    }

    public void setVideoListAdConfig(String sid) {
        putSids("sid_video_list", sid);
    }

    public void setVideoDownloadAdConfig(String sid) {
        putSids("sid_video_download", sid);
    }

    /**
     * Besides storing the detail-list slot id, this sets the interval used by AdSwitch for detail
     * ads.
     */
    public void setVideoDetailAdConfig(String sid, int videoDetailAdInterval) {
        putSids("sid_video_detail_list", sid);
        AdSwitch.setVideoDetailAdInterval(videoDetailAdInterval);
    }

    public void setVideoPlayingAdConfig(String sid, int videoPlayingAdInterval) {
        putSids("sid_video_playing", sid);
        AdSwitch.setVideoPlayingAdInterval(videoPlayingAdInterval);
    }

    public void setTinyVideoDrawAdConfig(String sid) {
        putSids("sid_tiny_video_draw", sid);
    }

    public void setTinyVideoPlayingConfig(String sid, float ratio) {
        putSids("sid_tiny_video_playing", sid);
        AdSwitch.setTinyVideoPlayingRatio(ratio);
    }

    /**
     * The start and the end ad share one slot id, stored under "sid_video_end", and one duration.
     */
    public void setVideoStartOrEndAdConfig(String sid, int duration) {
        putSids("sid_video_end", sid);
        AdSwitch.setVideoStartOrEndAdDuration(duration);
    }

    /**
     * A null config changes nothing. Otherwise it overwrites the image loader, reporter, download
     * path and the whole slot-id map, even with null values. init calls this method, so any
     * individual setter called before init is overwritten.
     */
    public void setVideoConfig(VideoConfig videoConfigBuilder) {
        if (videoConfigBuilder == null) {
            return;
        }
        imageLoader = videoConfigBuilder.imageLoader;
        reporter = videoConfigBuilder.reporter;
        downloadPath = videoConfigBuilder.downloadPath;
        sidsMap = videoConfigBuilder.sidsMap;
        LogManager.setEnable(videoConfigBuilder.logEnable);
        AdSwitch.setAdEnable(videoConfigBuilder.adEnable);
        AdSwitch.setVideoStartAdRatio(videoConfigBuilder.videoStartAdRatio);
        AdSwitch.setTinyVideoPlayingRatio(videoConfigBuilder.tinyVideoPlayingRatio);
        AdSwitch.setVideoStartOrEndAdDuration(videoConfigBuilder.videoStartOrEndAdDuration);
        AdSwitch.setVideoPlayingAdInterval(videoConfigBuilder.videoPlayingAdInterval);
        AdSwitch.setVideoDetailAdInterval(videoConfigBuilder.videoDetailAdInterval);
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setVideoSearchAdConfig(String sid) {
        putSids("sid_search", sid);
    }

    /**
     * A null list is allowed; the search screen treats null the same as an empty list and hides
     * its hot-word group.
     */
    public void setSearchHotWords(List<String> mHotDataList) {
        searchHotWords = mHotDataList;
    }

    public List<String> getSearchHotWords() {
        return searchHotWords;
    }

    public Context getContext() {
        return appContext;
    }
}
