/*
 * Initializes the YF ad SDK for an ad request and tells the caller the result through
 * InitListener. The AdManager singleton holds two shared fields, yfInitialized and yfInitAppId,
 * which decide whether an earlier init can be reused. initAD first checks the request and app id,
 * then either reuses the earlier init or builds a config from the RichCustomController privacy
 * settings and initializes the SDK. It then stores the flags, notifies the listener and reports
 * the result, with the supplier stamped by getSdkSupplier.
 */
package com.wj.mobads.manager.plat.yf;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.text.TextUtils;

import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.RichCustomController;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.AdManager;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.plat.baidu.ErrorHelper;
import com.wj.mobads.manager.utils.DebugLog;
import com.yfanads.android.YFAdsConfig;
import com.yfanads.android.YFAdsManager;
import com.yfanads.android.model.YFLocation;

public class YFUtil {

    private static String TAG = "[YFUtil] ";

    /**
     * Writes the init outcome onto the request's supplier and returns it for AdReporter. Returns
     * null if the request has no supplier or the getter throws, so the report then carries a null
     * supplier.
     */
    private static SdkSupplier getSdkSupplier(AdRequest request, boolean success, String errorMsg) {
        try {
            SdkSupplier supplier = request.getSdkSupplier();
            if (supplier != null) {
                // The version assignment has its own try, so a failure there still lets the
                // success flag and message be set.
                try {
                    supplier.platformVersion = "6.1.0.0";
                } catch (Throwable e) {
                    //ignore
                }
                supplier.platformInitSuccess = success;
                supplier.platformErrorMsg = errorMsg;
                return supplier;
            }
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    public static void initAD(AdRequest baseSupplierAdapter, InitListener initListener) {
        try {
            if (baseSupplierAdapter == null) {
                if (initListener != null) initListener.fail("", "[initYF] initAD failed BaseSupplierAdapter null");
                DebugLog.logDebug("[initYF] initAD failed BaseSupplierAdapter null");
                return;
            }
            // Both flags are read before any validation; a mismatched app id clears the reuse flag
            // below.
            boolean yz = AdManager.getInstance().yfInitialized;
            String alreadInitAppID = AdManager.getInstance().yfInitAppId;

            String appID = baseSupplierAdapter.getAppID();
            baseSupplierAdapter.getAppKey();
            if (TextUtils.isEmpty(appID)) {
                if (initListener != null) initListener.fail("", "[initYF] initAD failed AppID null");
                DebugLog.logDebug("[initYF] initAD failed AppID null");
                return;
            }
            // an earlier init only counts if it used the same app id
            if (!TextUtils.equals(alreadInitAppID, appID)) {
                yz = false;
            }
            // Example: an earlier init used "A", and this request has "A" with canOptInit true, so
            // the SDK is not called again and the listener gets success. No report is sent on this
            // path. If the request has "B" instead, a full init runs and yfInitAppId becomes "B".
            if (yz && baseSupplierAdapter.canOptInit()) {
                getSdkSupplier(baseSupplierAdapter, true, "");
                if (initListener != null) initListener.success();
                return;
            }
            DebugLog.logError("");
            RichCustomController customController = AdInitConfig.getController();

            YFAdsConfig.YFAdsConfigBuilder configBuilder = new YFAdsConfig.YFAdsConfigBuilder(appID);

            // When there is no controller, none of these setters run, so the config holds only the
            // app id given to the builder.
            if (customController != null) {
                configBuilder.setCanUseOaid(customController.isCanUseOaid());
                configBuilder.setDevOaid(customController.getDevOaid());

                configBuilder.setCanUseAndroidId(customController.isCanUseAndroidId());
                configBuilder.setDevAndroidId(customController.getAndroidId());

                configBuilder.setCanUsePhoneState(customController.isCanUsePhoneState());
                configBuilder.setDevImei(customController.getDevImei());

                configBuilder.setCanUseAppList(customController.isCanUseAppList());
                configBuilder.setDevAppList(customController.getCustomAppList());

                configBuilder.setCanUseLocation(customController.isCanUseLocation());
                configBuilder.setCanUseWifiState(customController.isCanUseWifiState());

                // Only latitude and longitude from the Location are passed on, and only when the
                // controller returns one.
                Location locationProvider = customController.getLocation();
                if (locationProvider != null) {
                    YFLocation yfLocation = new YFLocation(locationProvider.getLatitude(), locationProvider.getLongitude());
                    configBuilder.setYFLocation(yfLocation);
                }
            }

            YFAdsConfig config = configBuilder.builder();

            // A null activity throws here, and the catch reports it as an init failure.
            Application application = baseSupplierAdapter.getActivity().getApplication();
            YFAdsManager.getInstance().init(application, config);
            // The flags are set only after init returns normally, so a throwing init leaves them
            // as they were for the next call.
            AdManager.getInstance().yfInitialized = true;
            AdManager.getInstance().yfInitAppId = appID;
            if (initListener != null) initListener.success();
            AdReporter.report(AdInitConfig.getAppId(),
                    baseSupplierAdapter.getMediaAdId(),
                    null, 4, "",
                    getSdkSupplier(baseSupplierAdapter, true, ""),
                    null
            );
        } catch (Throwable e) {
            // Catching Throwable also covers Errors. The listener gets the message built by
            // ErrorHelper, while the report carries e.getMessage().
            String errorStr = ErrorHelper.buildMessage(e, StringBuilderFactory.newBuilder(""));
            if (initListener != null) initListener.fail("", errorStr);
            AdReporter.report(AdInitConfig.getAppId(),
                    baseSupplierAdapter.getMediaAdId(),
                    null, 4,
                    "",
                    getSdkSupplier(baseSupplierAdapter, false, e.getMessage()),
                    null);
        }
    }

    /**
     * Instance method that only logs that zoom-out is unsupported; it touches no state.
     */
    public void zoomOut(Activity activity) {
        DebugLog.logDebug(TAG + "not support zoomOut");
    }


    /**
     * If success() throws inside initAD, the catch also calls fail(), so an implementation may
     * receive both callbacks.
     */
    public interface InitListener {
        public void success();

        public void fail(String code, String msg);
    }
}
