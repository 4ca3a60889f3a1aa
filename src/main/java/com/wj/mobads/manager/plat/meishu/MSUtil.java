/*
 * Initializes the Hy ad SDK once per app id and builds the privacy controller it uses, then tells
 * the caller through InitMSListener whether it may go on to request ads. initAD reads and writes
 * shared state on the AdManager singleton, sdkInited and initAppId, so a later call with the same
 * app id can skip setup when the request allows it. buildCustomController maps the host's
 * RichCustomController answers onto the SDK's CustomController. getSdkSupplier stamps version and
 * init outcome on the request's supplier for reporting. Adapters such as the splash adapter start
 * loading only from success.
 */
package com.wj.mobads.manager.plat.meishu;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.hy.richmob.ms.core.AdSdk;
import com.hy.richmob.ms.core.HyAdConfig;
import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.RichCustomController;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.AdManager;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.plat.baidu.ErrorHelper;
import com.wj.mobads.manager.utils.DebugLog;

public class MSUtil {
    private static String TAG = "[MSUtil] ";

    /**
     * With no host controller from AdInitConfig, an anonymous controller with no overrides is
     * returned, so every permission question gets the SDK's default answer; otherwise each
     * question either forwards to the host or falls back to the default through super.
     */
    private static HyAdConfig.CustomController buildCustomController(){
        RichCustomController controller = AdInitConfig.getController();
        if (controller != null) {
            return new HyAdConfig.CustomController() {
                @Override
                public boolean isCanUseLocation() {
                    return controller.isCanUseLocation();
                }

                @Override
                public Location getLocation() {
                    // Location itself is not taken from the host even though the permission
                    // question is forwarded, so the SDK default applies.
                    return super.getLocation();
                }

                @Override
                public boolean isCanUsePermissionRecordAudio() {
                    return super.isCanUsePermissionRecordAudio();
                }

                @Override
                public boolean canUseStoragePermission() {
                    return super.canUseStoragePermission();
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return controller.isCanUseAndroidId();
                }

                @Override
                public String getAndroidId() {
                    return controller.getAndroidId();
                }

                @Override
                public boolean canUseMacAddress() {
                    // The SDK's MAC address permission is answered with the host's Wi-Fi state
                    // permission.
                    return controller.isCanUseWifiState();
                }

                @Override
                public String getMacAddress() {
                    return controller.getMacAddress();
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return controller.isCanUsePhoneState();
                }

                @Override
                public boolean isCsjUsePhoneState() {
                    // Both phone-state questions get the same host answer.
                    return controller.isCanUsePhoneState();
                }

                @Override
                public boolean isCanUseWifiState() {
                    return controller.isCanUseWifiState();
                }

                @Override
                public String getDevImei() {
                    return controller.getDevImei();
                }

                @Override
                public boolean isCanUseImsi() {
                    return controller.isCanUseImsi();
                }

                @Override
                public String getOaid() {
                    return controller.getDevOaid();
                }

                @Override
                public boolean canUseNetworkState() {
                    return super.canUseNetworkState();
                }

                @Override
                public boolean canReadInstalledPackages() {
                    // Reading installed packages follows the host's app-list permission.
                    return controller.isCanUseAppList();
                }

                @Override
                public boolean isStorageCollectEnable() {
                    return super.isStorageCollectEnable();
                }

                @Override
                public LocationProvider getTTLocation() {
                    return super.getTTLocation();
                }

            };
        }else{
            return new HyAdConfig.CustomController() {
            };
        }
    }


    /**
     * Returns the request's supplier after writing the SDK version name, the init result and the
     * error text onto it, or null when there is no supplier or reading it throws. The version
     * lookup has its own catch for any Throwable, so a failing version call still lets the other
     * two fields be set.
     */
    private static SdkSupplier getSdkSupplier(AdRequest request, boolean isInitSuccess, String errorMsg){
        try{
            SdkSupplier supplier = request.getSdkSupplier();
            if (supplier != null){
                try {
                    supplier.platformVersion = AdSdk.getVersionName();
                }catch (Throwable e){}
                supplier.platformInitSuccess = isInitSuccess;
                supplier.platformErrorMsg = errorMsg;
                return supplier;
            }
        }catch (Exception e){
        }
        return null;
    }

    /**
     * Checks run in order: a null request or an empty app id fails at once with empty code and
     * message; an earlier init with the same app id is reused when the request allows it;
     * otherwise the SDK is initialized and the shared state updated.
     */
    public static void initAD(AdRequest request, InitMSListener listener){
        try {
            if (request != null){
                AdManager manager = AdManager.getInstance();
                boolean sdkInited = manager.sdkInited;
                String initAppId = manager.initAppId;
                String appId = request.getAppID();
                request.getAppKey();

                if (TextUtils.isEmpty(appId)){
                    if (listener != null){
                        listener.fail("", "");
                    }
                    DebugLog.logDebug("");
                    return;
                }

                // TextUtils.equals treats two nulls as equal, but appId is non-empty here, so a
                // null initAppId never matches.
                boolean isAppIDSame = TextUtils.equals(initAppId, appId);

                // All three must hold to skip setup: for example, an init with app id A followed
                // by a request for B runs AdSdk.init again and replaces initAppId with B. The
                // getSdkSupplier call stamps version and success onto the request's supplier.
                if (sdkInited && request.canOptInit() && isAppIDSame){
                    SdkSupplier supplier = getSdkSupplier(request, true, "");
                    if (listener != null){
                        listener.success();
                    }
                    return;
                }else{
                    DebugLog.logError("");
                }

                RichCustomController mobiusController = AdInitConfig.getController();
                // OAID collection defaults to on and is turned off only when a host controller
                // exists and refuses it.
                boolean isCanUseOaid = true;
                if (mobiusController != null){
                    isCanUseOaid = mobiusController.isCanUseOaid();
                }

                HyAdConfig adConfig = new HyAdConfig.Builder()
                        .appId(appId)
                        .enableDebug(false)
                        .enableNotify(false)
                        .enableOaid(isCanUseOaid)
                        .downloadConfirm(1)
                        .customController(buildCustomController())
                        .build();
                // Uses the application context of the request's activity, so the activity must be
                // available here; if the call throws, the catch below reports the failure.
                AdSdk.init(request.getActivity().getApplicationContext(), adConfig);

                // The shared state is written only after AdSdk.init returns without throwing, so a
                // failed init leaves the earlier values in place.
                manager.sdkInited = true;
                manager.initAppId = appId;
                if (listener != null){
                    listener.success();
                }
                // The init result is reported with the supplier as stamped by getSdkSupplier,
                // after the listener has already been told.
                AdReporter.report(AdInitConfig.getAppId(),
                        request.getMediaAdId(),
                        null,
                        4,
                        "",
                        getSdkSupplier(request, true, ""),
                        null);
            }else{
                if (listener != null){
                    listener.fail("", "");
                }
                DebugLog.logDebug("");
            }
        } catch (Throwable e) {
            // Any Throwable becomes a message through ErrorHelper; the caller receives it as the
            // fail message with an empty code, and the same text is stored on the supplier with
            // platformInitSuccess false.
            String errorMsg = ErrorHelper.buildMessage(e, StringBuilderFactory.newBuilder(""));
            if (listener != null){
                listener.fail("", errorMsg);
            }
            AdReporter.report(AdInitConfig.getAppId(),
                    request.getMediaAdId(),
                    null,
                    4,
                    "",
                    getSdkSupplier(request, false, errorMsg),
                    null);
        }
    }

    /**
     * Callback for initAD; every fail call in this class passes an empty error id.
     */
    public interface InitMSListener{
        void success();
        void fail(String errorId, String errorMsg);
    }

    /**
     * Zoom-out display is not offered for this platform; the call only logs.
     */
    public void zoomOut(Activity activity){
        DebugLog.logDebug(TAG + "not support zoomOut");
    }
}
