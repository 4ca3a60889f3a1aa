/*
 * Registers this splash screen under the router path /app/adsplash and supplies the ad placement
 * and app key strings that AdSplashActivity asks for.
 */
package com.allalix.hfs4p.start.launcher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.start.AdSplashActivity;

@Route(path = "/app/adsplash")
public class ParentAdSplashActivity extends AdSplashActivity {

    @Override
    public String getAdPlacement() {
        return "YOUR_AD_PLACEMENT_ID";
    }

    @Override
    public String getAdAppKey() {
        return "YOUR_AD_APP_KEY";
    }
}
