// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core;

import android.os.Handler;
import android.os.Looper;

import com.jutui.ads.core.modle.AdError;

/** How every load of this stand-in ends: "no ad", on the main thread. */
public final class JuTuiNoAd {
    public static final int CODE = 40020;

    private JuTuiNoAd() {
    }

    public static void answer(java.util.function.Consumer<AdError> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.accept(new AdError(CODE, "no ad")));
    }
}
