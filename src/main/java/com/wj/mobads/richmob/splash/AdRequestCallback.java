/*
 * Handles the text reply to a splash ad request. It decrypts the reply, parses it into an
 * AdResponse using the ad's SDK config, and records the code and ad info on the SplashAd2. It then
 * either hands the info and view to SplashAd2.show or reports an error through notifyError. Any
 * throwable from decrypting, parsing or showing lands in the catch and is reported as a request
 * exception.
 */
package com.wj.mobads.richmob.splash;

import com.wj.mobads.richmob.entity.AdResponse;
import com.wj.mobads.richmob.helper.RichLogger;
import com.wj.mobads.richmob.http.callback.TextCallback;
import com.wj.mobads.richmob.util.AdResponseParser;
import com.wj.mobads.util.CryptoUtil;

/**
 * 广告请求回调
 */
public final class AdRequestCallback extends TextCallback {

    public final SplashAd2 splashAd;
    public final SplashView view;

    public AdRequestCallback(SplashAd2 splashAd, SplashView view) {
        this.splashAd = splashAd;
        this.view = view;
    }

    @Override
    public final void onResponse(String response) {
        try {
            response = CryptoUtil.decrypt("RESPONSE_KEY_PLACEHOLDER", response);
            RichLogger.debug(response);
            AdResponse value = AdResponseParser.parse(response,splashAd.sdkConfig);
            if (value != null) {
                splashAd.responseCode = value.code;
                AdResponse.AdInfo adInfo = value.info;
                splashAd.adInfo = adInfo;
                // Only code 200 with ad info and a non-null view is shown; for example, a code of
                // 204 reports the no-data message ending in 204.
                if (value.code == 200 && adInfo != null && view != null) {
                    SplashAd2.show(splashAd, value.info, view);
                } else {
                    splashAd.notifyError("暂无广告数据：" + value.code);
                }
            } else {
                splashAd.notifyError("广告请求数据为空");
            }
        } catch (Throwable ex) {
            splashAd.notifyError("广告请求异常");
        }
    }

    @Override
    public final void onError(String error) {
        RichLogger.info("Richmob-Splash", "v1.api solidContent onError   " + error);
        splashAd.notifyError("广告请求数据为空");
    }
}
