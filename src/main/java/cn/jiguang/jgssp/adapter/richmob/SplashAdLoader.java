/*
 * Loads a splash ad through the ad SDK, forwards its click, close, exposure, success and failure
 * events to the framework, and shows it inside a container the caller supplies. adapterLoadAd sets
 * splashAD before loading starts. adapterShow and adapterBiddingResult use that field, so they do
 * nothing if no load has created it.
 */
package cn.jiguang.jgssp.adapter.richmob;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADSplashLoader;

import com.wj.mobads.AdSdkSplash;
import com.wj.mobads.listener.OnAdSdkSplashListener;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.util.CollectionUtils;

import java.util.ArrayList;

public class SplashAdLoader extends ADSplashLoader {

    private AdSdkSplash splashAD;

    @Override
    public void adapterLoadAd(Context context, String codeId, ADExtraData extraData) {
        // A context that is not an Activity fails with ERROR_PARAM before any ad object exists.
        if (!(context instanceof Activity)) {
            callFailed(RichmobCustomConstant.ERROR_PARAM, "请传入Activity对象");
            return;
        }

        // splashAD is assigned from this constructor before load is called below, so the success
        // callback can read its eCPM.
        splashAD = new AdSdkSplash(((Activity) context), codeId, null, new OnAdSdkSplashListener() {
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
                if (splashAD != null) {
                    // Bidding success passes the parsed eCPM string, so "200" gives 200. A null or
                    // non-numeric value reports ERROR_ECPM instead.
                    if (isBid()) {
                        try {
                            callSuccess(Integer.parseInt(splashAD.getECPM()));
                        } catch (Exception e) {
                            callFailed(RichmobCustomConstant.ERROR_ECPM, "获取ecpm异常");
                        }
                    } else {
                        callSuccess();
                    }
                }
            }
        });

        splashAD.load();
    }

    @Override
    public void adapterShow(ViewGroup viewGroup) {
        if (splashAD != null) {
            splashAD.show(viewGroup);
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
        if (splashAD != null) {
            if (CollectionUtils.isEmpty(ranks)) {
                return;
            }
            // With ranks starting at 1.5, the loss notice sends 150. Code 10009 sends a win notice
            // instead, and an empty or null list sends neither.
            double price = ranks.get(0) * 100;
            if (resultCode != 10009) {
                splashAD.notifyBidFailed((int) price);
            }
            if (resultCode == 10009) {
                splashAD.notifyBidWin();
            }

        }
    }
}
