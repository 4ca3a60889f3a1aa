// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.interstitial;

import android.content.Context;
import android.app.Activity;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.JuTuiNoAd;

public class JuTuiInterstitialAd {
    private final JuTuiInterstitialListener listener;

    public JuTuiInterstitialAd(Context context, JuTuiAdSlot slot, JuTuiInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        JuTuiNoAd.answer(listener::onNoAd);
    }

    public boolean isValid() {
        return false;
    }

    public void show(Activity target) {
    }

    public void destroy() {
    }
}
