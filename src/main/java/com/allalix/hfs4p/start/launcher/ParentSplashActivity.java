/*
 * Registers this splash screen under the router path /app/splash and supplies the ad placement and
 * app key strings HfsSplashActivity asks for.
 */
package com.allalix.hfs4p.start.launcher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.start.HfsSplashActivity;

@Route(path = "/app/splash")
public class ParentSplashActivity extends HfsSplashActivity {

    @Override
    public String getAdPlacement() {
        return "YOUR_AD_PLACEMENT_ID";
    }

    @Override
    public String getAdAppKey() {
        return "YOUR_AD_APP_KEY";
    }
}
