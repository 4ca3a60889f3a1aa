package com.wj.mobads.listener;

import com.wj.mobads.manager.model.AdError;

/**
 * What a WJ splash tells its app: loaded, shown, clicked, closed, or failed.
 */
public interface OnAdSdkSplashListener {
    void onAdClicked();

    void onAdClose();

    void onAdExposure();

    void onAdFailed(AdError adError);

    void onAdSucceed();
}
