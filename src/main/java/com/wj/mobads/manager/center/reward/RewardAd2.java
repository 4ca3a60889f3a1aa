package com.wj.mobads.manager.center.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.AdSdkReward.RewardHolder;
import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.water.RewardWaterItem;

import java.util.Map;

/**
 * 描述：激励视频广告中心
 */
public final class RewardAd2 extends AdController implements RewardSetting {

    public RewardAdListener listener;
    public int rewardAmount = 1;
    public String userId = "";
    public String customData = "";
    public String rewardId = null;
    public boolean rewardPending = false;
    public boolean rewardGranted = false;

    public RewardAd2(Activity activity, RewardAdListener listener) {
        super(activity, listener);
        this.adType = 5;
        this.listener = listener;
        this.rewardCallback = new Object() {};
    }

    @Override
    public void initSdkSupplier() {
        try {
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("SIGMOB", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("Tobid", this);
            registerSupplier("MOBIUS", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("UBIX", this);
            registerSupplier("CXING", this);
            registerSupplier("JUTUI", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("XY_PKG", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("MEISHU", this);
            registerSupplier("", this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShow(SdkSupplier supplier) {
    }

    @Override
    public void onAdClick(SdkSupplier supplier) {
    }

    @Override
    public void loadAndShow() {
        super.loadAndShow();
    }

    @Override
    public void loadOnly() {
        super.loadOnly();
    }

    @Override
    public String getRewardId() {
        return rewardId;
    }

    @Override
    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getCustomData() {
        return customData;
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onVideoComplete(SdkSupplier supplier) {
        handleAdapterCallback("adapterVideoComplete", supplier);
        if (this.listener != null) {
            RewardHolder holder = (RewardHolder) this.listener;
            for (Map.Entry<String, RewardWaterItem> entry : holder.outer.slots.entrySet()) {
                if (TextUtils.equals(entry.getKey(), holder.outer.winnerKey)) {
                    holder.outer.listener.onVideoComplete();
                }
            }
            AdReporter.report(AdInitConfig.getAppId(), supplier.mediaAdId, supplier.adspotId, 27, "", supplier, this.customData);
        }
    }

    @Override
    public void onAdReward(SdkSupplier supplier) {
        handleAdapterCallback("adapterAdReward", supplier);
        if (this.listener != null) {
            RewardHolder holder = (RewardHolder) this.listener;
            for (Map.Entry<String, RewardWaterItem> entry : holder.outer.slots.entrySet()) {
                if (TextUtils.equals(entry.getKey(), holder.outer.winnerKey)) {
                    holder.outer.listener.onAdReward();
                }
            }
            AdReporter.report(AdInitConfig.getAppId(), supplier.mediaAdId, supplier.adspotId, 28, "", supplier, this.customData);
        }
    }

    @Override
    public void postRewardServer(SdkSupplier supplier) {
        handleAdapterCallback("postRewardServerInf", supplier);
    }

    @Override
    public void adapterDidClosed(SdkSupplier supplier) {
        handleAdapterCallback("adapterDidClosed", supplier);
        if (this.listener != null) ((RewardHolder) this.listener).onAdClose();
    }

    @Override
    public void adapterDidExposure(SdkSupplier supplier) {
        super.adapterDidExposure(supplier);
    }
}
