package com.wj.mobads.listener;

import com.wj.mobads.manager.model.AdError;

/**
 * What a WJ full-screen video tells its app: loaded, shown, clicked, closed, or failed.
 */
public interface OnAdSdkFullScreenListener {
    void onAdClicked();

    void onAdClose();

    void onAdExposure();

    void onAdFailed(AdError adError);

    void onAdSucceed();
}
