// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.JuTuiNoAd;

public class JuTuiSplashAd {
    private final JuTuiSplashListener listener;

    public JuTuiSplashAd(Context context, JuTuiAdSlot slot, JuTuiSplashListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        JuTuiNoAd.answer(listener::onNoAd);
    }

    public boolean isValid() {
        return false;
    }

    public void show(ViewGroup target) {
    }

    public void destroy() {
    }
}
