// Stand-in for the Sigmob ad SDK (com.sigmob.windad): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.sigmob.windad;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

public abstract class WindCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public Location getLocation() {
        return null;
    }

    public boolean isCanUseAppList() {
        return true;
    }

    public List<PackageInfo> getInstallPackageInfoList() {
        return null;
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
