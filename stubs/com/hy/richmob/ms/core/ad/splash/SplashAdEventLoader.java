// Stand-in for the Meishu ad SDK core (com.hy.richmob.ms.core): members the code calls only. It starts, and it has no ad to serve: every splash load answers "no fill" through the listener.
package com.hy.richmob.ms.core.ad.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hy.richmob.ms.core.ad.HyAdSlot;
import com.hy.richmob.ms.core.utils.AdError;

public class SplashAdEventLoader {
    private final SplashAdLoadListener listener;

    public SplashAdEventLoader(Context context, HyAdSlot slot, SplashAdLoadListener listener, int timeout) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoadFail(new AdError(-1, "no fill")));
    }
}
