// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib.interf;

import com.ptg.adsdk.lib.model.AdLocation;

import java.util.List;

/** What the SDK may read on the device; the defaults allow everything and supply nothing. */
public abstract class PtgCustomController {
    public AdLocation getMediaLocation() {
        return null;
    }

    public boolean isAllowSDKObtainAndroidId() {
        return true;
    }

    public String getMediaAndroidId() {
        return null;
    }

    public List<String> getMediaInstalledPackages() {
        return null;
    }

    public boolean isAllowSDKInstallList() {
        return true;
    }

    public boolean isAllowSDKObtainLocation() {
        return true;
    }

    public boolean isAllowSDKObtainPhoneInfo() {
        return true;
    }

    public boolean isAllowSDKObtainOaId() {
        return true;
    }

    public String getMediaDeviceOaId() {
        return null;
    }

    public int getPersonalizedState() {
        return 0;
    }
}
