/*
 * Loads and shows a rewarded video through the com.qq.e SDK, plugged into the manager's
 * RewardCustomAd flow. doLoadAD initializes the SDK through YlhUtil and, on success, builds a
 * RewardVideoAD whose listener forwards SDK events to the base-class handlers and to the
 * RewardSetting. The rewardVideoAD field is shared state: it is created during loading, then read
 * by showing, readiness, price and bidding-notice calls. doShowAD and checkRewardOk use the field
 * without a null check, so they rely on a load having created it.
 */
package com.wj.mobads.manager.plat.ylh;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.wj.mobads.manager.center.reward.RewardSetting;
import com.wj.mobads.manager.custom.RewardCustomAd;
import com.wj.mobads.manager.plat.baidu.LogHelper;
import com.wj.mobads.manager.utils.DebugLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class YlhRewardVideoAdapter extends RewardCustomAd {

    /**
     * Receives close, reward and completion events; each of those callbacks checks it for null
     * first.
     */
    private RewardSetting setting;

    /**
     * Stays null until startLoadAD runs, which is why isAdReady, getECPM and the bidding methods
     * check it.
     */
    public com.qq.e.ads.rewardvideo.RewardVideoAD rewardVideoAD;

    public YlhRewardVideoAdapter(SoftReference<Activity> softReference, RewardSetting setting) {
        super(softReference, setting);
        this.setting = setting;
    }

    /**
     * 加载广告
     */
    @Override
    public void doLoadAD() {
        // The ad is only built after init succeeds; an init failure is reported as a load failure,
        // carrying the init's own code and message.
        YlhUtil.initAD(this, new YlhUtil.InitListener() {
            @Override
            public void success() {
                startLoadAD();
            }

            @Override
            public void fail(String code, String msg) {
                handleFailed(code, msg);
            }
        });
    }

    private void startLoadAD() {
        rewardVideoAD = new RewardVideoAD(getActivity(), sdkSupplier.adspotId,
                new RewardVideoADListener() {

                    @Override
                    public void onADLoad() {
                        LogHelper.log(new StringBuilder(), TAG , "onADLoad");
                        // Load success and video caching are reported separately, so the ad can
                        // count as loaded before its video is cached.
                        handleSucceed();
                    }

                    @Override
                    public void onVideoCached() {
                        LogHelper.log(new StringBuilder(), TAG , "onVideoCached");
                        handleCached();
                    }

                    @Override
                    public void onADShow() {
                        LogHelper.log(new StringBuilder(), TAG , "onADShow");
                    }

                    @Override
                    public void onADExpose() {
                        LogHelper.log(new StringBuilder(), TAG , "onADExpose");
                        // Exposure, not onADShow, drives handleExposure; onADShow only logs.
                        handleExposure();
                    }

                    // 激励视频播放页关闭事件
                    @Override
                    public void onADClose() {
                        LogHelper.log(new StringBuilder(), TAG , "onADClose");
                        if (setting != null) {
                            // Close goes to the setting with the supplier rather than through a
                            // base-class handler.
                            setting.adapterDidClosed(sdkSupplier);
                        }
                    }

                    @Override
                    public void onADClick() {
                        LogHelper.log(new StringBuilder(), TAG , "onADClick");
                        // Click事件，当广告点击发生时回调
                        handleClick();
                    }

                    // 激励视频奖励回调
                    @Override
                    public void onReward(Map<String, Object> rewardInfo) {
                        // Exceptions thrown by the setting's reward handling are caught and
                        // printed, so they never escape into the SDK callback.
                        try {
                            DebugLog.logInfo(TAG + "onReward");

                            if (setting != null) {
                                // The local reward is granted first, then the reward is posted to
                                // the server.
                                setting.onAdReward(sdkSupplier);
                                setting.postRewardServer(sdkSupplier);
                            }

                        } catch (Throwable exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogHelper.log(new StringBuilder(), TAG , "onVideoComplete");
                        if (setting != null) {
                            setting.onVideoComplete(sdkSupplier);
                        }
                    }

                    @Override
                    public void onError(com.qq.e.comm.util.AdError adError) {
                        try {
                            String msg;
                            int errorCode;
                            // A null error falls back to code -1 with the message "default
                            // onNoAD", so handleFailed always gets a code and a message.
                            if (adError!=null) {
                                msg = adError.getErrorMsg();
                                errorCode = adError.getErrorCode();
                            } else {
                                msg = "default onNoAD";
                                errorCode = -1;
                            }

                            DebugLog.logInfo(TAG + "onError YLH-REWARD");

                            handleFailed(errorCode, msg);

                        } catch (Throwable exception) {
                            exception.printStackTrace();
                        }
                    }
                }, false);

        // Server-side verification is attached only when platformNotify is 2, and before loadAD is
        // called. A null custom data becomes "" before extraInfo adds to it.
        if (sdkSupplier.platformNotify == 2) {
            // 服务端激励校验参数：自定义数据与用户id
            String customData = setting.getCustomData() == null ? "" : setting.getCustomData();
            customData = extraInfo(customData);
            ServerSideVerificationOptions serverSideVerificationOptions =
                    new ServerSideVerificationOptions.Builder()
                            .setCustomData(customData)
                            .setUserId(setting.getUserId())
                            .build();
            rewardVideoAD.setServerSideVerificationOptions(serverSideVerificationOptions);
        }

        // Results arrive asynchronously through the listener above.
        rewardVideoAD.loadAD();
    }

    /**
     * 展示广告
     */
    @Override
    public void doShowAD() {
        // A stale or invalid ad is not shown; instead the failure path gets error "100003" with
        // message "RewardNotVis".
        if (checkRewardOk()) {
            rewardVideoAD.showAD();
        } else {
            com.wj.mobads.manager.model.AdError adError = com.wj.mobads.manager.model.AdError.parseErr("100003", "RewardNotVis");
            handleFailed(adError);
        }
    }

    public boolean checkRewardOk() {
        return rewardVideoAD.isValid();
    }

    /**
     * 判断广告是否有效
     */
    @Override
    public boolean isAdReady() {
        // Null-safe version of checkRewardOk, usable before any load.
        return rewardVideoAD != null && rewardVideoAD.isValid();
    }

    /**
     * 获取广告price
     */
    @Override
    public int getECPM() {
        // A price is only reported in bidding mode 2 with a built ad. For example, bidding 1
        // returns -1 even after a successful load.
        if (rewardVideoAD != null && sdkSupplier.bidding==2) {
            return rewardVideoAD.getECPM();
        }
        return -1;
    }

    /**
     * Bidding results from a third platform are ignored by this adapter.
     */
    @Override
    public void thirdPlatformBiddingResult(boolean biddingResult, int remoteBiddingPrice) {

    }

    @Override
    public void biddingSuccess(long hightestPrice, long secondHighestPrice) {
        try {
            if (rewardVideoAD != null) {
                // 返回win notice的参数
                Map<String, Object> ext = new HashMap<>();
                // The win notice carries the winning price and the second highest price.
                ext.put("expectCostPrice", (int) hightestPrice);
                // Both long prices are cast to int, so values above Integer.MAX_VALUE wrap. For
                // example, 1500 and 1200 are sent as 1500 and 1200.
                ext.put("highestLossPrice", (int) secondHighestPrice);
                rewardVideoAD.sendWinNotification(ext);
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void biddingFailed(String winAdNetworkId, int tpBidEcpm, int adxBidEcpm, String lossSpId) {
        try {
            if (rewardVideoAD != null) {
                // adxBidEcpm only appears in this log and winAdNetworkId is not read.
                DebugLog.logWarning("优量汇竞价失败 竞胜方出价："+tpBidEcpm+"，优量汇竞败原因："+adxBidEcpm+"，竞胜方渠道id："+lossSpId);

                // The loss notice sends the winner's price tpBidEcpm, a fixed lossReason of 1 and
                // the winner's channel id lossSpId.
                Map<String, Object> ext = new HashMap();
                ext.put("winPrice", tpBidEcpm);
                ext.put("lossReason", 1);
                ext.put("adnId", lossSpId);
                rewardVideoAD.sendLossNotification(ext);
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Nothing is released here, so rewardVideoAD keeps its reference after destroy.
     */
    @Override
    public void doDestroy() {

    }
}
