/*
 * Holds an InterstitialAd2 together with an SdkSupplier; the constructor sets only the ad, so
 * supplier starts null.
 */
package com.wj.mobads.water;

import com.wj.mobads.manager.center.inter.InterstitialAd2;
import com.wj.mobads.manager.model.SdkSupplier;

public final class InterstitialWaterItem {

    public InterstitialWaterItem(InterstitialAd2 center) {
        this.center = center;
    }

    public InterstitialAd2 center;
    public SdkSupplier supplier;

}
