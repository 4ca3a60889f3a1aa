// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.nativeex;

import android.content.Context;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.JuTuiNoAd;

public class JuTuiNativeExpressAd {
    private final JuTuiNativeExpressAdLoadListener listener;

    public JuTuiNativeExpressAd(Context context, JuTuiAdSlot slot, JuTuiNativeExpressAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        JuTuiNoAd.answer(listener::onAdLoadFail);
    }

    public void destroy() {
    }
}
