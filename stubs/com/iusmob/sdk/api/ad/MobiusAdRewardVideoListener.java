// Stand-in for the Mobius ad SDK (com.iusmob.sdk): members the code calls only. It has no ad to serve: every load answers "no ad" through the listener.
package com.iusmob.sdk.api.ad;

public interface MobiusAdRewardVideoListener {
    void onReward();

    void onAdExposure();

    void onAdClicked();

    void onAdError(int code, String msg);

    void onAdClose();

    void onAdLoaded();

    void onVideoCached();

    void onNoAd(int code, String msg);

    void onVideoComplete();
}
