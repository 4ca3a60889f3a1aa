/*
 * Starts the GDT SDK for an adapter, tells the result through InitListener and records it on the
 * adapter's SdkSupplier. The start is skipped when AdManager shows the SDK already started with
 * the same app id and the adapter allows skipping. Otherwise GDTAdSdk.init runs and AdManager
 * remembers the id. Unlike BDUtil, the listener is called before the report is sent, both on
 * success and on failure.
 */
package com.wj.mobads.manager.plat.ylh;

import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.AdManager;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.plat.baidu.ErrorHelper;
import com.wj.mobads.manager.utils.DebugLog;

/**
 * Starts the YLH (GDT) SDK for an adapter with the config's app id, once per app id (as YFUtil does for YF); the
 * start is reported to the WJ server.
 */
public class YlhUtil {

    public interface InitListener {
        void success();

        void fail(String code, String msg);
    }

    /**
     * Writes the outcome onto the supplier, if there is one, and returns it for the report.
     */
    private static SdkSupplier getSdkSupplier(AdRequest request, boolean success, String errorMsg) {
        SdkSupplier supplier = request.getSdkSupplier();
        if (supplier != null) {
            supplier.platformInitSuccess = success;
            supplier.platformErrorMsg = errorMsg;
        }
        return supplier;
    }

    public static void initAD(AdRequest adapter, InitListener listener) {
        try {
            String appId = adapter.getAppID();
            // An empty app id fails with a message of its own and, unlike a failed init, is not
            // reported.
            if (TextUtils.isEmpty(appId)) {
                DebugLog.logDebug("[initYLH] initAD failed AppID null");
                listener.fail("", "[initYLH] initAD failed AppID null");
                return;
            }
            AdManager manager = AdManager.getInstance();
            // All three checks must pass to skip. For example, with the SDK started under id A and
            // the adapter asking for id B, GDTAdSdk.init runs again with B.
            if (manager.ylhInitialized && adapter.canOptInit() && TextUtils.equals(manager.ylhInitAppId, appId)) {
                getSdkSupplier(adapter, true, "");
                listener.success();
                return;
            }
            // There is no Activity check here: a null Activity throws at this call and ends as a
            // failed start in the catch below.
            GDTAdSdk.init(adapter.getActivity().getApplicationContext(), appId);
            manager.ylhInitialized = true;
            manager.ylhInitAppId = appId;
            listener.success();
            AdReporter.report(AdInitConfig.getAppId(), adapter.getMediaAdId(), null, 4, "",
                    getSdkSupplier(adapter, true, ""), null);
        } catch (Throwable e) {
            // Any Throwable becomes a class-name-and-message string. The listener receives it
            // first, and then it is reported as a failed start.
            String errorMsg = ErrorHelper.buildMessage(e, StringBuilderFactory.newBuilder(""));
            listener.fail("", errorMsg);
            AdReporter.report(AdInitConfig.getAppId(), adapter.getMediaAdId(), null, 4, "",
                    getSdkSupplier(adapter, false, errorMsg), null);
        }
    }
}
