/*
 * Loads an interstitial through the ad SDK and turns its callbacks into the framework's click,
 * close, expose, success and failure calls. adapterLoadAd creates the ad and starts loading,
 * adapterShow displays it, and adapterBiddingResult reports the bid outcome. All three share the
 * interstitialAD field, so showing or reporting a bid does nothing until a load has created it.
 */
package cn.jiguang.jgssp.adapter.richmob;

import android.app.Activity;
import android.content.Context;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADInterstitialLoader;

import com.wj.mobads.AdSdkInterstitial;
import com.wj.mobads.listener.OnAdSdkInterstitialListener;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.util.CollectionUtils;

import java.util.ArrayList;

public class InterstitialAdLoader extends ADInterstitialLoader {

    private AdSdkInterstitial interstitialAD;

    @Override
    public void adapterLoadAd(Context context, String codeId, ADExtraData extraData) {

        // A context that is not an Activity fails at once with ERROR_PARAM, and no ad is created.
        if (!(context instanceof Activity)) {
            callFailed(RichmobCustomConstant.ERROR_PARAM, "请传入Activity对象");
            return;
        }

        interstitialAD = new AdSdkInterstitial((Activity) context, codeId, new OnAdSdkInterstitialListener() {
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
                callFailed(RichmobCustomConstant.ERROR_NO_AD, adError.msg);
            }

            @Override
            public void onAdSucceed() {
                if (interstitialAD != null) {
                    if (isBid()) {
                        // In bidding mode, the SDK's eCPM string is parsed as the price, so "350"
                        // gives 350. A null or non-numeric value turns the success into an
                        // ERROR_ECPM failure.
                        try {
                            callSuccess(Integer.parseInt(interstitialAD.getECPM()));
                        } catch (Exception e) {
                            callFailed(RichmobCustomConstant.ERROR_ECPM, "获取ecpm异常");
                        }
                    } else {
                        callSuccess();
                    }
                }
            }
        });
        interstitialAD.load();
    }

    @Override
    public void adapterShow(Context context) {
        if (interstitialAD != null) {
            interstitialAD.show();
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
        if (interstitialAD != null) {
            if (CollectionUtils.isEmpty(ranks)) {
                return;
            }
            // The first rank is multiplied by 100 and truncated, so 2.5 sends a loss notice of
            // 250. Result code 10009 sends a win notice instead, and a null or empty list sends
            // neither.
            double price = ranks.get(0) * 100;
            if (resultCode != 10009) {
                interstitialAD.notifyBidFailed((int) price);
            }
            if (resultCode == 10009) {
                interstitialAD.notifyBidWin();
            }

        }
    }
}
