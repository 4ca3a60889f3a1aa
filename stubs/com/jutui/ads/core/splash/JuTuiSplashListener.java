// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.splash;

import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;

public interface JuTuiSplashListener {
    void onAdLoaded(IJuTuiBiddingAdData adData);

    void onAdPresent();

    void onAdClicked();

    void onAdDismissed();

    void onNoAd(AdError adError);

    void onShowError(AdError adError);
}
