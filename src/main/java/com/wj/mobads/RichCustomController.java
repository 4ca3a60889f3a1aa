package com.wj.mobads;

import android.location.Location;

/**
 * The app's say over what the WJ SDK may read on the device, given with AdInitConfig.Builder.
 */
public abstract class RichCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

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
}
