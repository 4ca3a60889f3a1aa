/*
 * Holds a RewardAd2 and an SdkSupplier; the constructor sets only the ad, so supplier starts null.
 */
package com.wj.mobads.water;

import com.wj.mobads.manager.center.reward.RewardAd2;
import com.wj.mobads.manager.model.SdkSupplier;

public final class RewardWaterItem {

    public RewardWaterItem(RewardAd2 center) {
        this.center = center;
    }

    public RewardAd2 center;
    public SdkSupplier supplier;

}
