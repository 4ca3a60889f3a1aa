// Stand-in for the Mobius ad SDK (com.iusmob.sdk): members the code calls only. It has no ad to serve: every load answers "no ad" through the listener.
package com.iusmob.sdk.api.ad;

import java.util.List;

public interface MobiusAdNativeExpressListener {
    void onNoAd(int code, String msg);

    void onAdLoaded(List<MobiusAdNativeExpressAdView> ads);

    void onAdClicked(MobiusAdNativeExpressAdView ad);

    void onAdClosed(MobiusAdNativeExpressAdView ad);

    void onAdExposure(MobiusAdNativeExpressAdView ad);

    void onRenderFail(MobiusAdNativeExpressAdView ad);

    void onRenderSuccess(MobiusAdNativeExpressAdView ad);

    void onVideoInit(MobiusAdNativeExpressAdView ad);

    void onVideoStart(MobiusAdNativeExpressAdView ad);

    void onVideoComplete(MobiusAdNativeExpressAdView ad);

    void onVideoError(MobiusAdNativeExpressAdView ad, int code, String msg);

    void onVideoPause(MobiusAdNativeExpressAdView ad);
}
