package app.util;

/** Reports a tap on an ad, naming the ad listener (screen) that was told of it. */
public final class AdClickTracker {

    private AdClickTracker() {
    }

    public static void onAdClick(Object listener) {
        AnalyticsManager.onEvent("ad_click " + listener.getClass().getName());
    }
}
