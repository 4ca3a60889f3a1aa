/*
 * Turns each SDK callback into one loader call, dropping ticks; on load, the time is stamped
 * before success is reported, and the price comes from the loader's splash object.
 */
package cn.jiguang.jgssp.adapter.beizi;

import com.beizi.fusion.AdListener;

/**
 * Forwards BeiZi splash events to the loader. In client bidding the ad's price goes with the
 * success.
 */
class SplashAdListener implements AdListener {
    final SplashAdLoader loader;

    public SplashAdListener(SplashAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdLoaded() {
        // Set before either success call, so the load time is already stored when success is
        // handled.
        loader.setLoadTime(System.currentTimeMillis());
        // A price goes with success only when the loader bids and its splash object exists;
        // otherwise success is reported without one.
        if (loader.isBid() && loader.getSplashAd() != null) {
            loader.callSuccess(loader.getSplashAd().getECPM());
        } else {
            loader.callSuccess();
        }
    }

    @Override
    public void onAdShown() {
        loader.callExpose();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The SDK gives only a code, so the message is fixed text.
        loader.callFailed(errorCode, "没有广告填充，详情请查询错误码");
    }

    @Override
    public void onAdClosed() {
        loader.callClose();
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
    }

    @Override
    public void onAdClicked() {
        loader.callClick();
    }
}
