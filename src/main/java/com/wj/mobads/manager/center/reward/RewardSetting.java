package com.wj.mobads.manager.center.reward;

import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：激励视频广告参数, what this format's adapters ask of their controller
 */
public interface RewardSetting extends BaseAdapter2 {
    void onAdShow(SdkSupplier supplier);

    void onAdClick(SdkSupplier supplier);

    String getRewardId();

    int getRewardAmount();

    String getUserId();

    String getCustomData();

    void onPlayStart();

    void onPlayEnd();

    void onVideoComplete(SdkSupplier supplier);

    void onAdReward(SdkSupplier supplier);

    void postRewardServer(SdkSupplier supplier);

    void adapterDidClosed(SdkSupplier supplier);

}
