/*
 * Relays each AdInteractionCallback event to the interstitial loader given at construction: a
 * click becomes callClick, a close becomes callClose and a show becomes callExpose.
 */
package cn.jiguang.jgssp.adapter.ksad;

import cn.jiguang.jgssp.adapter.ksad.autoclose.AdInteractionCallback;

/**
 * 快手插屏广告 交互监听
 */
class InterstitialAutoCloseListener implements AdInteractionCallback {
    final InterstitialAdLoader loader;

    public InterstitialAutoCloseListener(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        loader.callClick();
    }

    @Override
    public void onAdClosed() {
        loader.callClose();
    }

    @Override
    public void onAdShow() {
        loader.callExpose();
    }
}
