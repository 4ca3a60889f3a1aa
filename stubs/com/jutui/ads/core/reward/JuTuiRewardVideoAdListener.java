// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.reward;

import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;

public interface JuTuiRewardVideoAdListener {
    void onAdLoaded(IJuTuiBiddingAdData adData);

    void onNoAd(AdError adError);

    void onAdPresent();

    void onAdClicked();

    void onAdDismissed();

    void onVideoCached();

    void onVideoAdComplete();

    void onVideoRewarded();

    void onVideoSkipped();

    void onShowError(AdError adError);
}
