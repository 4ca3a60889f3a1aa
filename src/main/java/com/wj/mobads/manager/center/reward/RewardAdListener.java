package com.wj.mobads.manager.center.reward;

import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * What one rewarded-video controller tells the WJ rewarded video that asked it.
 */
public interface RewardAdListener {
    void onAdError(AdError result, SdkSupplier supplier);

    void onAdLoaded(SdkSupplier supplier);

    void onAdClicked();

    void onAdExposure();

    void onAdClose();
}
