/*
 * Callback base for ad loaders in which each event fans out from one entry method to its other
 * names, so a subclass may override whichever name it likes. Load success calls onAdLoaded() and
 * then onAdLoaded(boolean). Load failure passes through onError2, show failure through
 * onShowError, showing through onShown and closing through onClosed, while click and reward each
 * reach one other name. Every end method is empty.
 */
package app.util;

/**
 * <p>广告加载器（FLAdLoader / SyncFLAdLoader）的回调。加载器只调用每类事件的第一个方法，
 * 它再依次通知同一事件的其他名字，调用方覆写哪个名字都能收到。</p>
 */
public abstract class FullAdListener {

    // 加载成功
    public void onLoaded(boolean currentRequest) {
        onAdLoaded();
        onAdLoaded(currentRequest);
    }

    public void onAdLoaded() {
    }

    public void onAdLoaded(boolean currentRequest) {
    }

    // 加载失败
    public void onLoadFailed(AdError error) {
        onError2(error);
    }

    /**
     * Overriding this middle step without calling super stops all four names below from being
     * called; the same holds for onShowError, onShown and onClosed.
     */
    public void onError2(AdError error) {
        onAdFailed(error);
        onLoadError(error);
        onError(error);
        onAdError(error);
    }

    public void onAdFailed(AdError error) {
    }

    public void onLoadError(AdError error) {
    }

    public void onError(AdError error) {
    }

    public void onAdError(AdError error) {
    }

    // 展示失败
    public void onShowFailed(AdError error) {
        onShowError(error);
    }

    public void onShowError(AdError error) {
        onAdShowFailed(error);
        onAdShowError(error);
        onRenderError(error);
        onAdRenderFailed(error);
    }

    public void onAdShowFailed(AdError error) {
    }

    public void onAdShowError(AdError error) {
    }

    public void onRenderError(AdError error) {
    }

    public void onAdRenderFailed(AdError error) {
    }

    // 展示
    public void onShow() {
        onShown();
    }

    public void onShown() {
        onAdShow();
        onAdShown();
    }

    public void onAdShow() {
    }

    public void onAdShown() {
    }

    // 点击、关闭、激励
    public void onClick() {
        onClicked();
    }

    public void onClicked() {
    }

    public void onClose() {
        onClosed();
    }

    public void onClosed() {
        onAdClosed();
    }

    public void onAdClosed() {
    }

    public void onReward() {
        onRewarded();
    }

    public void onRewarded() {
    }
}
