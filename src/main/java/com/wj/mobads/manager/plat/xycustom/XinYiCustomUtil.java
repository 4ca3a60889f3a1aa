package com.wj.mobads.manager.plat.xycustom;

import android.text.TextUtils;

import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;

/**
 * Readies the XinYi platform for an adapter: the ad source needs the config's app id and a live Activity; the first
 * start with an app id is reported to the WJ server.
 */
public class XinYiCustomUtil {

    /** The app id the platform was started with, or null. */
    public static String initAppId;

    public interface InitListener {
        void fail(String intErrCode, String strErrMsg);

        void success();
    }

    public static void initAD(AdRequest adapter, InitListener listener) {
        String appId = adapter.getAppID();
        if (TextUtils.isEmpty(appId) || adapter.getActivity() == null) {
            DebugLog.logError("[XinYiCustomUtil] no XinYi app id or activity");
            listener.fail("", "");
            return;
        }
        SdkSupplier sdkSupplier = adapter.getSdkSupplier();
        if (sdkSupplier != null) {
            sdkSupplier.platformInitSuccess = true;
            sdkSupplier.platformErrorMsg = "";
        }
        if (!adapter.canOptInit() || !TextUtils.equals(initAppId, appId)) {
            initAppId = appId;
            AdReporter.report(AdInitConfig.getAppId(), adapter.getMediaAdId(), null, 4, "", sdkSupplier, null);
        }
        listener.success();
    }
}
