/*
 * Holds a FullScreenAd together with an SdkSupplier; the constructor sets only the ad, so supplier
 * starts null.
 */
package com.wj.mobads.water;

import com.wj.mobads.manager.center.full.FullScreenAd;
import com.wj.mobads.manager.model.SdkSupplier;

public final class FullScreenWaterItem {

    public FullScreenWaterItem(FullScreenAd center) {
        this.center = center;
    }

    public FullScreenAd center;
    public SdkSupplier supplier;

}
