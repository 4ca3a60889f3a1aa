/*
 * Starts RichMob unless it has already started and the request allows skipping (canOptInit). The
 * personal-recommend setting is applied before init. The SDK version and init state are written
 * onto the request's supplier, and the start is reported through AdReporter.
 */
package com.wj.mobads.manager.plat.huyu;

import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.richmob.util.RichMobSdk;

/**
 * 功能：互娱util: starts the RichMob SDK once per process and reports the start to the WJ server.
 */
public class HuYuUtil {

    public static void initAD(AdRequest request) {
        // A request that forbids skipping runs init again even when RichMob has already started.
        if (RichMobSdk.hasInit() && request.canOptInit()) {
            return;
        }
        RichMobSdk.setPersonalRecommend(AdInitConfig.isPersonalRecommendEnabled());
        RichMobSdk.init(request.getActivity().getApplicationContext());
        SdkSupplier supplier = request.getSdkSupplier();
        if (supplier != null) {
            supplier.platformVersion = RichMobSdk.getSdkVersion();
            supplier.platformInitSuccess = RichMobSdk.hasInit();
            supplier.platformErrorMsg = "";
        }
        AdReporter.report(AdInitConfig.getAppId(), request.getMediaAdId(), null, 4, "", supplier, null);
    }
}
