/*
 * Initializes the JuTui SDK and maps the app's privacy settings onto it. initAD checks the request
 * and skips a new init when the AdManager singleton already records a successful init for the same
 * app ID and the request allows reuse. Otherwise it builds a config with a privacy controller,
 * initializes the SDK against the Application, and records the init state and app ID in AdManager
 * for later calls. Each outcome goes to the InitListener, and each full init attempt is also
 * reported through AdReporter with a supplier that getSdkSupplier fills with the SDK version, an
 * init flag and an error message.
 */
package com.wj.mobads.manager.plat.jt;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;

import com.jutui.ads.core.JuTuiAdSdk;
import com.jutui.ads.core.JuTuiInitConfig;
import com.jutui.ads.core.JuTuiLocation;
import com.jutui.ads.core.JuTuiPrivacyController;
import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.RichCustomController;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.AdManager;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.plat.baidu.ErrorHelper;
import com.wj.mobads.manager.utils.DebugLog;

import java.util.List;

/**
 * 功能：聚推util
 */
public class JTUtil {

    private static String TAG = "[JTUtil] ";

    /**
     * Only logs that zooming out is unsupported; nothing is sent to the SDK.
     */
    public void zoomOut(Activity activity) {
        DebugLog.logDebug(TAG + "not support zoomOut");
    }

    /**
     * Wraps AdInitConfig's RichCustomController so each JuTui privacy query is answered by the
     * app; with no controller, a controller that keeps all SDK defaults is returned.
     */
    private static JuTuiPrivacyController buildCustomController() {
        RichCustomController controller = AdInitConfig.getController();
        if (controller != null) {
            return new JuTuiPrivacyController() {
                @Override
                public boolean isCanUseAndroidId() {
                    return controller.isCanUseAndroidId();
                }

                @Override
                public boolean isCanUseLocation() {
                    return controller.isCanUseLocation();
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return controller.isCanUsePhoneState();
                }

                @Override
                public boolean isCanUseWifiState() {
                    return controller.isCanUseWifiState();
                }

                @Override
                public boolean isCanGetAppList() {
                    return controller.isCanUseAppList();
                }

                @Override
                public boolean isCanUseWriteExternal() {
                    // External write permission keeps the SDK's default and is not asked of the
                    // app controller.
                    return super.isCanUseWriteExternal();
                }

                @Override
                public boolean isCanGetOaid() {
                    return controller.isCanUseOaid();
                }

                @Override
                public boolean isCanGetMacAddress() {
                    // MAC address access follows the same wifi-state flag as isCanUseWifiState.
                    return controller.isCanUseWifiState();
                }

                @Override
                public String getDevImei() {
                    return controller.getDevImei();
                }

                @Override
                public String getOaid() {
                    return controller.getDevOaid();
                }

                @Override
                public String getDevImsi() {
                    return controller.getImsi();
                }

                @Override
                public List<String> getAppList() {
                    return controller.getCustomAppList();
                }

                @Override
                public JuTuiLocation getLocation() {
                    // Latitude and longitude are passed to the SDK as strings; with no app
                    // location the SDK default is used.
                    final Location location = controller.getLocation();
                    if (location != null) {
                        return new JuTuiLocation() {
                            @Override
                            public String getLatitude() {
                                return String.valueOf(location.getLatitude());
                            }

                            @Override
                            public String getLongitude() {
                                return String.valueOf(location.getLongitude());
                            }
                        };
                    }
                    return super.getLocation();
                }

                @Override
                public String getAndroidId() {
                    return controller.getAndroidId();
                }

                @Override
                public String getMacAddress() {
                    return controller.getMacAddress();
                }

            };

        }
        return new JuTuiPrivacyController() {
        };
    }

    /**
     * Fills in the request's supplier with the SDK version, the init flag and the error message,
     * then returns it; returns null if the request has none or if anything throws.
     */
    private static SdkSupplier getSdkSupplier(AdRequest adManagerData, boolean platformInitSuccess, String platformErrorMsg) {
        try {
            SdkSupplier sdkSupplier = adManagerData.getSdkSupplier();
            if (sdkSupplier != null) {

                try {
                    // The version lookup has its own guard, so a failure there still lets the init
                    // flag and message be recorded.
                    sdkSupplier.platformVersion = JuTuiAdSdk.getVersionName();
                } catch (Throwable ignored) {
                }

                sdkSupplier.platformInitSuccess = platformInitSuccess;
                sdkSupplier.platformErrorMsg = platformErrorMsg;
            }
            return sdkSupplier;
        } catch (Exception ignored) {
        }
        return null;
    }


    /**
     * 聚推初始化
     */
    public static void initAD(AdRequest adManagerData, InitListener listener) {
        try {

            // A null request fails with an empty code and message before the SDK is touched, and
            // nothing is reported.
            if (adManagerData == null) {
                if (listener != null) {
                    listener.fail("", "");
                }
                DebugLog.logDebug("");
                return;
            }

            boolean isInitSuccess = AdManager.getInstance().isInited;
            String initAppId = AdManager.getInstance().initAppId;
            String appID = adManagerData.getAppID();
            String appKey = adManagerData.getAppKey();

            // An empty app ID also fails early, without an SDK init or a report.
            if (TextUtils.isEmpty(appID)) {
                if (listener != null) {
                    listener.fail("", "");
                }
                DebugLog.logDebug("");
                return;
            }

            // Reuse example: after a full init with app ID "a", a later request for "a" that
            // allows reuse only updates its supplier and succeeds, while a request for "b" runs a
            // full init and changes initAppId to "b".
            if (isInitSuccess && adManagerData.canOptInit() && TextUtils.equals(initAppId, appID)) {
                getSdkSupplier(adManagerData, true, "");
                if (listener != null) {
                    listener.success();
                }
                return;
            }
            DebugLog.logError("");

            // The token comes from the app key, and personal recommendation comes from
            // AdInitConfig; a new privacy controller is built on every full init.
            JuTuiInitConfig config = new JuTuiInitConfig.Builder().setEnable(false).setAppId(appID).setToken(appKey).setNeedPersonalRecommend(AdInitConfig.isPersonalRecommendEnabled()).setPrivateController(buildCustomController()).build();
            // The request's activity must be non-null here, because its Application is passed to
            // the SDK; a failure at this point goes to the catch below.
            JuTuiAdSdk.getInstance().init(adManagerData.getActivity().getApplication(), config);

            // The listener hears of success as soon as init returns, before the shared init state
            // is updated.
            if (listener != null) {
                listener.success();
            }
            // Recording the init state and app ID lets later requests for this app ID take the
            // reuse path; the success is then reported with the init flag set to true.
            AdManager.getInstance().isInited = true;
            AdManager.getInstance().initAppId = appID;

            //上报
            AdReporter.report(AdInitConfig.getAppId(),
                    adManagerData.getMediaAdId(),
                    null,
                    4,
                    "",
                    getSdkSupplier(adManagerData, true, ""),
                    null);
        } catch (Throwable e) {
            // Catches Throwable, so errors thrown by the SDK are caught as well as exceptions. The
            // built message goes to the listener and is reported with the init flag set to false,
            // and isInited is left unchanged.
            String errorMsg = ErrorHelper.buildMessage(e, StringBuilderFactory.newBuilder(""));

            if (listener != null) {
                listener.fail("", errorMsg);
            }

            //上报
            AdReporter.report(AdInitConfig.getAppId(),
                    adManagerData.getMediaAdId(),
                    null,
                    4,
                    "",
                    getSdkSupplier(adManagerData, false, errorMsg),
                    null);
        }
    }


    /**
     * 聚推初始化Listener
     */
    public interface InitListener {
        /**
         * Every call in this class passes an empty error code; only the init-failure path supplies
         * a message.
         */
        void fail(String errorCode, String errorMsg);

        /**
         * Called both when an earlier init is reused and after a fresh init.
         */
        void success();
    }
}
