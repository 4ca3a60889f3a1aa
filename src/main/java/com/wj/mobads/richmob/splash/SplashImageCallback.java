/*
 * Receives the creative image for a splash ad. A non-null image is placed in the SplashView and
 * the ad's AdProcess is started, while a load error is logged and reported through the ad's
 * notifyError.
 */
package com.wj.mobads.richmob.splash;

import android.graphics.Bitmap;

import com.wj.mobads.richmob.helper.RichLogger;
import com.wj.mobads.richmob.http.callback.ImageCallback;
import com.wj.mobads.richmob.process.AdProcess;

/**
 * 广告素材图片回调
 */
public final class SplashImageCallback extends ImageCallback {

    public final SplashAd2 splashAd;
    public final SplashView view;

    public SplashImageCallback(SplashAd2 splashAd, SplashView view) {
        this.splashAd = splashAd;
        this.view = view;
    }

    @Override
    public final void onImageResponse(Bitmap image) {
        try {
            RichLogger.info("Richmob-Splash", "onResponseImage: --" + image);
            // Without an AdProcess or an image nothing happens and no error is reported; any
            // exception thrown here is swallowed.
            if (splashAd.adProcess != null && image != null) {
                view.setImageView(image);
                ((AdProcess) splashAd.adProcess).start();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onError(String error) {
        RichLogger.info("Richmob-Splash", "onError: " + error);
        splashAd.notifyError("广告图片加载异常");
    }
}
