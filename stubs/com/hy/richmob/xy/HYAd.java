// Stand-in for the XinYi ad SDK (com.hy.richmob.xy): members the code calls only. It has no ad to serve: every load answers "no fill" through the listener.
package com.hy.richmob.xy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** What the stand-in's ads share: a load asks for nothing and answers "no fill" on the main thread. */
public abstract class HYAd {
    private Listener listener;

    HYAd(Activity activity, String adUnitId) {
    }

    void listen(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        final Listener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onFailedToLoad(new Exception("no fill")));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public int getPrice() {
        return 0;
    }

    public void sendWinNotice() {
    }

    public void sendLossNotice(int reason) {
    }

    public void destroy() {
    }
}
