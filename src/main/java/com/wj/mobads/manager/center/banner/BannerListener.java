package com.wj.mobads.manager.center.banner;

import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * What one banner controller tells the WJ banner that asked it.
 */
public interface BannerListener {
    void onLoadSucceed(SdkSupplier supplier);

    void onLoadFailed(AdError error, SdkSupplier supplier);

    void onAdExposure();

    void onAdClicked();

    void onAdClose();
}
