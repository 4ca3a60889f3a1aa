// Stand-in for the Seldenix SAAlliance SSP ad SDK (com.seldenix.ssp.ad.api, ad.event): members the code calls only; it serves no ad, every load answers no fill.
package com.seldenix.ssp.ad.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.event.AdnTypeEnum;
import com.seldenix.ssp.ad.event.CurrencyEnum;
import com.seldenix.ssp.ad.event.LoseReasonEnum;

import java.util.Map;

/** One ad of the SSP: a splash load answers no fill on the main thread. */
public class SAAllianceAd {
    public static final int ERROR_NO_AD = 40004;

    public SAAllianceAd(Activity activity) {
    }

    public void loadSASplashAd(String posId, int timeoutMillis, SASplashAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NO_AD, "no ad"));
    }

    public void showSplash(ViewGroup container) {
    }

    public void notifyBiddingWin(float price, CurrencyEnum currency, AdnTypeEnum adnType, Map<String, Object> extra) {
    }

    public void notifyBiddingLose(float price, CurrencyEnum currency, AdnTypeEnum adnType, LoseReasonEnum reason,
            Map<String, Object> extra) {
    }
}
