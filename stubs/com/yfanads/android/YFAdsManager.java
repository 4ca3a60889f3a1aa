// Stand-in for the YF ad SDK (com.yfanads.android): members the code calls only. It starts and serves no ad.
package com.yfanads.android;

import android.app.Application;

public class YFAdsManager {
    private static final YFAdsManager INSTANCE = new YFAdsManager();

    public static YFAdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, YFAdsConfig config) {
    }
}
