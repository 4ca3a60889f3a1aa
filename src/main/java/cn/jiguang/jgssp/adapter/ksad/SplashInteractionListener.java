/*
 * Relays splash screen interaction events to SplashAdLoader: click, show start and show end map to
 * callClick, callExpose and callClose, and a show error reuses callFailed with the SDK's code and
 * message.
 */
package cn.jiguang.jgssp.adapter.ksad;

import com.kwad.sdk.api.KsSplashScreenAd;

class SplashInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
    final SplashAdLoader loader;

    public SplashInteractionListener(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked() {
        loader.callClick();
    }

    @Override
    public void onAdShowError(int code, String msg) {
        loader.callFailed(code, msg);
    }

    @Override
    public void onAdShowStart() {
        loader.callExpose();
    }

    @Override
    public void onAdShowEnd() {
        loader.callClose();
    }

    /**
     * The download tip dialog events are accepted but make no loader call.
     */
    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }
    /**
     * A skip reports callSkip and then callClose, so a skipped splash is closed the same way as
     * one that ends normally.
     */
    @Override
    public void onSkippedAd() {
        loader.callSkip();
        loader.callClose();
    }
}
