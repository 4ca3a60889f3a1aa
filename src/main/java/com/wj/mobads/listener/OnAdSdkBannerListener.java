package com.wj.mobads.listener;

import com.wj.mobads.manager.model.AdError;

/**
 * What a WJ banner tells its app: loaded, shown, clicked, closed, or failed.
 */
public interface OnAdSdkBannerListener {
    void onAdClicked();

    void onAdClose();

    void onAdExposure();

    void onAdFailed(AdError adError);

    void onAdSucceed();
}
