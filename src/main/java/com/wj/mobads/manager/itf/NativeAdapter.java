package com.wj.mobads.manager.itf;

import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * What one native-express controller tells the WJ native ad that asked it.
 */
public interface NativeAdapter {
    void onLoaded(SdkSupplier info);

    void onLoadFailed(AdError error, SdkSupplier info);

    void onAdExposure();

    void onAdClicked();

    void onAdClose();
}
