/*
 * Holds a SplashAd2 and an SdkSupplier; the constructor sets only the ad, so supplier starts null.
 */
package com.wj.mobads.water;

import com.wj.mobads.manager.center.splash.SplashAd2;
import com.wj.mobads.manager.model.SdkSupplier;

public final class SplashWaterItem {

    public SplashWaterItem(SplashAd2 center) {
        this.center = center;
    }

    public SplashAd2 center;
    public SdkSupplier supplier;

}
