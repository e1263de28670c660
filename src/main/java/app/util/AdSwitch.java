/*
 * Stand-in for the outside short-video SDK's settings store (the SDK can't be had): keeps the ad
 * switch, ratios, intervals and the search history the host sets for the video pages.
 */
package app.util;

import java.util.LinkedList;

public final class AdSwitch {
    private static boolean adEnable;
    private static float videoStartAdRatio;
    private static float tinyVideoPlayingRatio;
    private static int videoStartOrEndAdDuration;
    private static int videoPlayingAdInterval;
    private static int videoDetailAdInterval;
    private static final LinkedList<String> searchHistory = new LinkedList<>();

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

    public static synchronized LinkedList<String> getSearchHistory() {
        return new LinkedList<>(searchHistory);
    }

    public static synchronized void saveSearchHistory(LinkedList<String> history) {
        searchHistory.clear();
        searchHistory.addAll(history);
    }
}
