// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final ExpressInterstitialListener l = listener;
        if (l != null) {
            BDNoFill.answer(() -> l.onNoAd(BDNoFill.CODE, BDNoFill.MESSAGE));
        }
    }

    public boolean isReady() {
        return false;
    }

    public String getECPMLevel() {
        return "";
    }

    public void show(Activity activity) {
    }

    public void destroy() {
    }
}
