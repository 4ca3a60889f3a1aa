/*
 * Loads a rewarded video through the ad SDK and forwards its events, including reward and video
 * completion, to the framework's loader callbacks. adapterLoadAd sets the rewardVideoAD field, and
 * adapterShow and adapterBiddingResult read it. Both do nothing until a load has created it.
 */
package cn.jiguang.jgssp.adapter.richmob;

import android.app.Activity;
import android.content.Context;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADRewardLoader;

import com.wj.mobads.AdSdkReward;
import com.wj.mobads.listener.OnAdSdkRewardListener;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.util.CollectionUtils;

import java.util.ArrayList;

public class RewardVodAdLoader extends ADRewardLoader {

    private AdSdkReward rewardVideoAD;

    @Override
    public void adapterLoadAd(Context context, String codeId, ADExtraData extraData) {
        // Without an Activity, the load fails with ERROR_PARAM and no ad is created.
        if (!(context instanceof Activity)) {
            callFailed(RichmobCustomConstant.ERROR_PARAM, "请传入Activity对象");
            return;
        }
        rewardVideoAD = new AdSdkReward((Activity) context, codeId, new OnAdSdkRewardListener() {

            @Override
            public void onAdClicked() {
                callClick();
            }

            @Override
            public void onAdClose() {
                callClose();
            }

            @Override
            public void onAdExposure() {
                callExpose();
            }

            @Override
            public void onAdFailed(AdError adError) {
                // When the error object is null, no failure is reported.
                if (adError != null) {
                    callFailed(RichmobCustomConstant.ERROR_NO_AD, adError.msg);
                }
            }

            @Override
            public void onAdReward() {
                callReward();
            }

            @Override
            public void onAdSucceed() {
                if (rewardVideoAD != null) {
                    if (isBid()) {
                        // In bidding mode, success carries the parsed eCPM, so "88" gives 88. If
                        // parsing throws, the result is reported as an ERROR_ECPM failure instead
                        // of a success.
                        try {
                            callSuccess(Integer.parseInt(rewardVideoAD.getECPM()));
                        } catch (Exception e) {
                            callFailed(RichmobCustomConstant.ERROR_ECPM, "获取ecpm异常");
                        }
                    } else {
                        callSuccess();
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                callVideoComplete();
            }
        });
        rewardVideoAD.load();
    }

    @Override
    public void adapterShow(Context context) {
        if (rewardVideoAD != null) {
            rewardVideoAD.show();
        }
    }

    /**
     * 竞胜、竞败通知服务端
     *
     * @param resultCode 胜败结果
     * @param ranks      竞价价格列表
     */
    @Override
    public void adapterBiddingResult(int resultCode, ArrayList<Double> ranks) {
        if (rewardVideoAD != null) {
            if (CollectionUtils.isEmpty(ranks)) {
                return;
            }
            // The loss price is the first rank times 100, truncated toward zero, so 0.995 gives
            // 99. Code 10009 sends a win instead, and a null or empty list sends nothing.
            double price = ranks.get(0) * 100;
            if (resultCode != 10009) {
                rewardVideoAD.notifyBidFailed((int) price);
            }
            if (resultCode == 10009) {
                rewardVideoAD.notifyBidWin();
            }

        }
    }
}
