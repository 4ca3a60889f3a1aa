// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

/** How every load of this stand-in ends: "no fill", on the main thread. */
final class BDNoFill {
    static final int CODE = 3040000;
    static final String MESSAGE = "no fill";

    private BDNoFill() {
    }

    static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
