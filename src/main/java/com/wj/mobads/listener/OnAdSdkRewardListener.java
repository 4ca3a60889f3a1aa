package com.wj.mobads.listener;

import com.wj.mobads.manager.model.AdError;

/**
 * What a WJ rewarded video tells its app: loaded, shown, clicked, played to the end, rewarded, closed, or failed.
 */
public interface OnAdSdkRewardListener {
    void onAdClicked();

    void onAdClose();

    void onAdExposure();

    void onAdFailed(AdError adError);

    void onAdReward();

    void onAdSucceed();

    void onVideoComplete();
}
