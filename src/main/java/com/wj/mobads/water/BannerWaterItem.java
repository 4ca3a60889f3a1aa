package com.wj.mobads.water;

import com.wj.mobads.manager.center.banner.BannerAd;
import com.wj.mobads.manager.model.SdkSupplier;

public final class BannerWaterItem {

    public BannerWaterItem(BannerAd center) {
        this.center = center;
    }

    public BannerAd center;
    /**
     * Not set by the constructor; stays null until assigned elsewhere.
     */
    public SdkSupplier supplier;

}
