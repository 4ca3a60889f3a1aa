package com.wj.mobads.manager.center.splash;

import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * What one splash controller tells the WJ splash that asked it.
 */
public interface SplashAdListener {
    void onAdExposure();

    void onAdClose();

    void onAdClicked();

    void onLoadSuccess(SdkSupplier supplier);

    void onLoadFailed(AdError error, SdkSupplier supplier);
}
