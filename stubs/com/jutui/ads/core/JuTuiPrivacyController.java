// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core;

import java.util.List;

/** What the app lets the SDK read of the device; the SDK asks nothing here. */
public abstract class JuTuiPrivacyController {
    public boolean isCanUseAndroidId() {
        return false;
    }

    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public boolean isCanGetAppList() {
        return false;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public boolean isCanGetOaid() {
        return false;
    }

    public boolean isCanGetMacAddress() {
        return false;
    }

    public String getDevImei() {
        return null;
    }

    public String getOaid() {
        return null;
    }

    public String getDevImsi() {
        return null;
    }

    public List<String> getAppList() {
        return null;
    }

    public JuTuiLocation getLocation() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }
}
