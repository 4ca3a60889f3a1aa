/*
 * Maps the interstitial ad's interaction events onto the InterstitialAdLoader: clicks, closes and
 * shows become callClick, callClose and callExpose.
 */
package cn.jiguang.jgssp.adapter.ksad;

import com.kwad.sdk.api.KsInterstitialAd;

/**
 * 快手插屏广告监听
 */
class InterstitialInteractionListener implements KsInterstitialAd.AdInteractionListener {
    final InterstitialAdLoader loader;

    public InterstitialInteractionListener(InterstitialAdLoader loader) {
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

    /**
     * Page dismiss, skip and the video playback events are accepted but produce no loader call, so
     * the loader hears of a close only through onAdClosed.
     */
    @Override
    public void onPageDismiss() {

    }

    @Override
    public void onSkippedAd() {

    }

    @Override
    public void onVideoPlayStart() {

    }

    @Override
    public void onVideoPlayEnd() {

    }

    @Override
    public void onVideoPlayError(int code, int extra) {

    }
}
