// Stand-in for the Meishu ad SDK core (com.hy.richmob.ms.core): members the code calls only. It starts, and it has no ad to serve: every splash load answers "no fill" through the listener.
package com.hy.richmob.ms.core.ad.splash;

import com.hy.richmob.ms.core.utils.AdError;

public interface SplashAdLoadListener {
    void onLoadFail(AdError error);

    void onLoadSuccess(ISplashAd ad);

    void onRenderSuccess(ISplashAd ad);

    void onAdFail(ISplashAd ad, AdError error, int source);
}
