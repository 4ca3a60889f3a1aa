// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core;

import android.app.Application;

public final class JuTuiAdSdk {
    private static final JuTuiAdSdk INSTANCE = new JuTuiAdSdk();
    private JuTuiInitConfig config;

    public static JuTuiAdSdk getInstance() {
        return INSTANCE;
    }

    public static String getVersionName() {
        return "0";
    }

    public void init(Application application, JuTuiInitConfig config) {
        this.config = config;
    }

    public JuTuiInitConfig getConfig() {
        return config;
    }
}
