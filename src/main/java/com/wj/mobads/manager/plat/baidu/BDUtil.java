/*
 * Starts the Baidu SDK for an adapter before it loads, tells the result through InitListener and
 * records it on the adapter's SdkSupplier. The start is skipped when BDManager shows the SDK
 * already started with the same app id and the adapter allows skipping (canOptInit). Otherwise
 * BDAdConfig is built and initialized, BDManager remembers the id, and the start is reported
 * through AdReporter.
 */
package com.wj.mobads.manager.plat.baidu;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.utils.DebugLog;

/**
 * Starts the Baidu SDK with the app id of the ad source's config before an adapter loads, once per app id.
 */
public class BDUtil {

    public interface InitListener {
        void fail(String code, String msg);

        void success();
    }

    /**
     * Writes the start result onto the adapter's supplier, if it has one, and returns that
     * supplier so it can go straight into the report.
     */
    private static SdkSupplier getSdkSupplier(AdRequest adapter, boolean success, String errorMsg) {
        SdkSupplier sdkSupplier = adapter.getSdkSupplier();
        if (sdkSupplier != null) {
            sdkSupplier.platformInitSuccess = success;
            sdkSupplier.platformErrorMsg = errorMsg;
        }
        return sdkSupplier;
    }

    public static void initBDAccount(AdRequest adapter, InitListener listener) {
        try {
            String appId = adapter.getAppID();
            // Without an app id or an Activity, the listener fails with an empty code and message,
            // and nothing is reported.
            if (TextUtils.isEmpty(appId) || adapter.getActivity() == null) {
                DebugLog.logError("[BDUtil] no Baidu app id or activity");
                listener.fail("", "");
                return;
            }
            BDManager manager = BDManager.getInstance();
            // All three checks must pass to skip. For example, with the SDK started under id A and
            // the adapter asking for id B, the SDK is started again with B.
            if (manager.initialized && adapter.canOptInit() && TextUtils.equals(manager.appId, appId)) {
                getSdkSupplier(adapter, true, "");
                listener.success();
                return;
            }
            new BDAdConfig.Builder().setAppsid(appId).build(adapter.getActivity().getApplicationContext()).init();
            // The flag and id are set only after init returns, so an init that throws leaves
            // BDManager's earlier state in place.
            manager.initialized = true;
            manager.appId = appId;
            AdReporter.report(AdInitConfig.getAppId(), adapter.getMediaAdId(), null,
                    4, "", getSdkSupplier(adapter, true, ""), null);
            listener.success();
        } catch (Throwable e) {
            String errMsg = ErrorHelper.buildMessage(e, StringBuilderFactory.newBuilder(""));
            AdReporter.report(AdInitConfig.getAppId(), adapter.getMediaAdId(), null,
                    4, "", getSdkSupplier(adapter, false, errMsg), null);
            listener.fail("", errMsg);
        }
    }
}
