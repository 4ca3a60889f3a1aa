// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdFailed(int errorCode, String message);

    void onNoAd(int errorCode, String message);

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onLpClosed();
}
