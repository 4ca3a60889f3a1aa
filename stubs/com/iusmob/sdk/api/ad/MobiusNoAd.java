// Stand-in for the Mobius ad SDK (com.iusmob.sdk): members the code calls only. It has no ad to serve: every load answers "no ad" through the listener.
package com.iusmob.sdk.api.ad;

import android.os.Handler;
import android.os.Looper;

/** How every load of this stand-in ends: "no ad", on the main thread. */
final class MobiusNoAd {
    static final int CODE = 20001;
    static final String MESSAGE = "no ad";

    private MobiusNoAd() {
    }

    static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
