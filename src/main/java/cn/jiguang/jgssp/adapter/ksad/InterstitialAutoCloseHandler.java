/*
 * Forwards click, close and show events from an AdInteractionCallback to the
 * InterstitialAdLoader's callClick, callClose and callExpose, one call per event with no filtering
 * or state.
 */
package cn.jiguang.jgssp.adapter.ksad;

import cn.jiguang.jgssp.adapter.ksad.autoclose.AdInteractionCallback;

/**
 * 快手插屏广告 交互监听
 */
class InterstitialAutoCloseHandler implements AdInteractionCallback {
    final InterstitialAdLoader loader;

    public InterstitialAutoCloseHandler(InterstitialAdLoader loader) {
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
