/*
 * Default answers of the app's device-data policy: every isCanUse check allows, and every value
 * getter returns null. An app subclasses it and overrides only the methods it wants to deny or
 * supply.
 */
package com.wj.mobads;

import android.location.Location;

/**
 * The app's say over what the WJ SDK may read on the device, given with AdInitConfig.Builder.
 */
public abstract class RichCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    /**
     * A null from any getter here means the app supplies no value of its own.
     */
    public Location getLocation() {
        return null;
    }

    public boolean isCanUseAppList() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseImsi() {
        return true;
    }

    public String getImsi() {
        return null;
    }

    public java.util.List<String> getCustomAppList() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }
}
