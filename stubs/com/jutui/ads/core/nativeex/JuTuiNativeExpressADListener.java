// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.nativeex;

import android.view.View;

import com.jutui.ads.core.modle.AdError;

public interface JuTuiNativeExpressADListener {
    void onRenderSuccess(View view);

    void onRenderFail(AdError adError);

    void onAdPresent();

    void onAdClicked();

    void onAdClosed(View view);
}
