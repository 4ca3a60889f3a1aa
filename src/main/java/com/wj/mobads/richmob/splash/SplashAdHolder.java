/*
 * Wraps one SplashAd2 built from an activity and placement id, and answers download questions
 * about its ad info; if the activity or placement id is null, the wrapped ad stays null and both
 * methods do nothing or return false.
 */
package com.wj.mobads.richmob.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.wj.mobads.richmob.util.AdDownloadUtil;

/**
 * 开屏广告持有类
 */
public final class SplashAdHolder {

    public SplashAd2 splashAd;

    public SplashAdHolder(Activity activity, ViewGroup container, SplashAdListener listener, String placementId, String slotId) {
        if (activity != null && placementId != null) {
            splashAd = new SplashAd2(activity, placementId, slotId);
            splashAd.setListener(listener);
            splashAd.setContainer(container);
        }
    }

    /**
     * 下载处理
     * @param click 安装
     */
    public final void handleDownloadChoice(Boolean click) {
        if (splashAd != null && splashAd.adInfo != null) {
            // The download starts only when false is passed; true does nothing.
            if (!click) {
                AdDownloadUtil.startDownload(splashAd.adInfo.downloadUrl, splashAd.sdkConfig);
            }
        }
    }

    /**
     * 是否已安装
     */
    public final boolean isInstalled() {
        // Any exception from the install check is swallowed, and the method then returns false.
        try {
            if (splashAd != null && splashAd.adInfo != null) {
                return AdDownloadUtil.isInstalled(splashAd.adInfo.downloadUrl);
            }
        } catch (Exception ex) {
        }
        return false;
    }


}
