// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.nativeex;

import com.jutui.ads.core.modle.AdError;

import java.util.List;

public interface JuTuiNativeExpressAdLoadListener {
    void onAdLoadFail(AdError adError);

    void onAdLoadSuccess(List<NativeExpressAd> ads);
}
