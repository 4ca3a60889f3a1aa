package com.wj.mobads.manager.center.full;

import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * What one full-screen video controller tells the WJ full-screen video that asked it.
 */
public interface FullScreenAdListener {
    void onAdFailed(AdError error, SdkSupplier supplier);

    void onAdLoaded(SdkSupplier supplier);

    void onAdExposure();

    void onAdClose();

    void onAdClicked();
}
