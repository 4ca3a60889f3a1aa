// Stand-in for the XinYi ad SDK (com.hy.richmob.xy): members the code calls only. It has no ad to serve: every load answers "no fill" through the listener.
package com.hy.richmob.xy;

import android.app.Activity;

public class HYRewardVideoAd extends HYAd {
    public HYRewardVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setListener(RewardVideoListener listener) {
        listen(listener);
    }

    public void show(Activity activity) {
    }
}
