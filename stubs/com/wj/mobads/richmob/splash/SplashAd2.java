// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.wj.mobads.richmob.entity.AdResponse;
import com.wj.mobads.richmob.http.HttpRequester;
import com.wj.mobads.richmob.util.SdkConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * A splash request: it is never answered with an ad, so it only reports errors to its listener.
 */
public final class SplashAd2 {
    public final SdkConfig2 sdkConfig = SdkConfig2.getInstance();
    public int responseCode;
    public AdResponse.AdInfo adInfo;
    public final List<String> lossUrls = new ArrayList<>();
    public Object adProcess;
    private SplashAdListener listener;

    public SplashAd2(Activity activity, String placementId, String slotId) {
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setContainer(ViewGroup container) {
    }

    /** Asks the ad server; HttpRequester fails every request, so the listener hears the failure. */
    public void loadAd() {
        HttpRequester.get(null, new AdRequestCallback(this, new SplashView()));
    }

    public void notifyError(String message) {
        if (listener != null) {
            listener.onAdFailed(message);
        }
    }

    /**
     * Never reached here: no answer carries an ad.
     */
    public static void show(SplashAd2 splashAd, AdResponse.AdInfo adInfo, SplashView view) {
    }
}
