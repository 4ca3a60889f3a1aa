package com.wj.mobads.manager.itf;

import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * What a platform adapter tells the controller that made it: loaded, failed, shown, clicked.
 */
public interface BaseAdapter2 {
    void adapterDidSucceed(SdkSupplier supplier);

    void adapterDidFailed(AdError error, SdkSupplier supplier);

    void adapterDidExposure(SdkSupplier supplier);

    void adapterDidClicked(SdkSupplier supplier);
}
