// Stand-in for the Seldenix SAAlliance SSP ad SDK (com.seldenix.ssp.ad.api, ad.event): members the code calls only; it serves no ad, every load answers no fill.
package com.seldenix.ssp.ad.api.splash;

public interface SASplashAdLoadListener {
    void onError(int code, String message);

    void onResourceLoad();

    void onSplashAdLoad(SASplashAd splashAd);

    void onTimeOut();
}
