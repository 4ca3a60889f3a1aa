// Stand-in for the XinYi ad SDK (com.hy.richmob.xy): members the code calls only. It has no ad to serve: every load answers "no fill" through the listener.
package com.hy.richmob.xy;

import android.app.Activity;
import android.view.ViewGroup;

public class HYSplashAd extends HYAd {
    public HYSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setListener(Listener listener) {
        listen(listener);
    }

    public void show(ViewGroup container) {
    }
}
