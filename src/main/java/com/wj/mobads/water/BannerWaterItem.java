/*
 * Holds a BannerController together with an SdkSupplier; the constructor sets only the controller,
 * so supplier starts null.
 */
package com.wj.mobads.water;

import com.wj.mobads.manager.center.banner.BannerController;
import com.wj.mobads.manager.model.SdkSupplier;

public final class BannerWaterItem {

    public BannerWaterItem(BannerController center) {
        this.center = center;
    }

    public BannerController center;
    public SdkSupplier supplier;

}
