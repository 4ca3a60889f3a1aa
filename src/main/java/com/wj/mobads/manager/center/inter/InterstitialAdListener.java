package com.wj.mobads.manager.center.inter;

import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * What one interstitial controller tells the WJ interstitial that asked it.
 */
public interface InterstitialAdListener {
    void onLoadSuccess(SdkSupplier supplier);

    void onLoadFailed(AdError error, SdkSupplier supplier);

    void onAdExposure();

    void onAdClicked();
}
