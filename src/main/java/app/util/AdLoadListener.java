/*
 * Ad load and show callbacks with empty defaults, so an implementation overrides only the events
 * it needs.
 */
package app.util;

/**
 * <p>AdManager 的加载/展示回调，按需覆写</p>
 */
public interface AdLoadListener {

    default void onAdLoaded() {
    }

    default void onAdShow() {
    }

    default void onAdClick() {
    }

    default void onAdClose() {
    }

    default void onAdError(String error) {
    }
}
