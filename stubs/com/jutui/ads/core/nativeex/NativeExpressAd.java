// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.nativeex;

import android.view.View;

import com.jutui.ads.core.modle.IJuTuiBiddingAdData;

/** One loaded express ad (this stand-in loads none). */
public interface NativeExpressAd extends IJuTuiBiddingAdData {
    void render(JuTuiNativeExpressADListener listener);

    View getExpressAdView();

    boolean isValid();

    void destroy();
}
