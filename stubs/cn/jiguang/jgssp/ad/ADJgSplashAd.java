// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp): members the app calls only; no ads are ever served.
package cn.jiguang.jgssp.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.data.ADJgSplashAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;

public class ADJgSplashAd {
    private ADJgSplashAdListener<ADJgSplashAdInfo> listener;

    public ADJgSplashAd(Activity activity, ViewGroup container) {
    }

    public void setLocalExtraParams(ADJgExtraParams params) {
    }

    public void setImmersive(boolean immersive) {
    }

    public void setListener(ADJgSplashAdListener<ADJgSplashAdInfo> listener) {
        this.listener = listener;
    }

    /** No ad is available: the load fails. */
    public void loadOnly(String posId) {
        if (listener != null) {
            listener.onAdFailed(new ADJgError(-1, "no ad"));
        }
    }

    public void showSplash() {
    }
}
