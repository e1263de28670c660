package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milavia.mango.video.sdk.VideoSdk;

import java.util.LinkedList;

/**
 * The short-video module's settings: the ad switch, ratios and intervals the host sets for the video
 * pages, and the search history, kept in the module's SharedPreferences so that it outlives the process.
 */
public final class AdSwitch {
    private static final String PREFS_NAME = "video_sdk";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static boolean adEnable;
    private static float videoStartAdRatio;
    private static float tinyVideoPlayingRatio;
    private static int videoStartOrEndAdDuration;
    private static int videoPlayingAdInterval;
    private static int videoDetailAdInterval;

    private AdSwitch() {
    }

    public static boolean isEnabled() {
        return adEnable;
    }

    public static void setAdEnable(boolean enable) {
        adEnable = enable;
    }

    public static void setVideoStartAdRatio(float ratio) {
        videoStartAdRatio = ratio;
    }

    public static void setTinyVideoPlayingRatio(float ratio) {
        tinyVideoPlayingRatio = ratio;
    }

    public static void setVideoStartOrEndAdDuration(int duration) {
        videoStartOrEndAdDuration = duration;
    }

    public static void setVideoPlayingAdInterval(int interval) {
        videoPlayingAdInterval = interval;
    }

    public static void setVideoDetailAdInterval(int interval) {
        videoDetailAdInterval = interval;
    }

    /** The saved keywords, as saved (the search screen keeps the newest first). */
    public static LinkedList<String> getSearchHistory() {
        return new Gson().fromJson(prefs().getString(KEY_SEARCH_HISTORY, "[]"), new TypeToken<LinkedList<String>>() {
        }.getType());
    }

    public static void saveSearchHistory(LinkedList<String> history) {
        prefs().edit().putString(KEY_SEARCH_HISTORY, new Gson().toJson(history)).apply();
    }

    private static SharedPreferences prefs() {
        return VideoSdk.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
