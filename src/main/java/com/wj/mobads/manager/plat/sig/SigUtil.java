/*
 * Starts the Sigmob SDK for adapters and reports the outcome. initSig reads the shared
 * sigInitialized and sigAppId fields on the AdManager singleton. If the SDK is already started
 * with the same app id and the adapter allows canOptInit, it answers success at once. Otherwise it
 * inits WindAds with the app id, key and a privacy controller and then starts it; the start
 * callbacks update those shared fields, call the listener and send a report whose SdkSupplier is
 * filled by getSdkSupplier. buildCustomController forwards privacy choices from the app's
 * configured controller to Sigmob.
 */
package com.wj.mobads.manager.plat.sig;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;

import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;
import com.wj.mobads.AdInitConfig;
import com.wj.mobads.AdReporter;
import com.wj.mobads.RichCustomController;
import com.wj.mobads.StringBuilderFactory;
import com.wj.mobads.manager.AdManager;
import com.wj.mobads.manager.center.BaseAdapter;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.plat.baidu.ErrorHelper;
import com.wj.mobads.manager.utils.LogUtil;

import java.util.List;

public class SigUtil {

    /**
     * Receives the result of initSig; every failure path here passes an empty error code, and only
     * the message varies.
     */
    public interface InitListener {

        void success();

        void fail(String errorCode, String errorMsg);

    }

    /**
     * With a configured controller, the location, app-list, Android id and OAID permission
     * answers, plus the Android id and OAID values, come from it, while location and the installed
     * package list keep Sigmob's defaults. Without one, an empty subclass leaves every Sigmob
     * default in place.
     */
    private static WindCustomController buildCustomController() {
        final RichCustomController controller = AdInitConfig.getController();
        if (controller != null) {
            return new WindCustomController() {

                @Override
                public boolean isCanUseLocation() {
                    return controller.isCanUseLocation();
                }
                @Override
                public Location getLocation() {
                    if (controller.getLocation() != null) {
                        return super.getLocation();
                    }
                    return super.getLocation();
                }

                @Override
                public boolean isCanUseAppList() {
                    return controller.isCanUseAppList();
                }
                @Override
                public List<PackageInfo> getInstallPackageInfoList() {
                    return super.getInstallPackageInfoList();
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
                public boolean isCanUseOaid() {
                    return controller.isCanUseOaid();
                }
                @Override
                public String getDevOaid() {
                    return controller.getDevOaid();
                }
            };
        } else {
            return new WindCustomController() {
            };
        }
    }

    /**
     * @param success         初始化成功传true  失败传false
     * @param errorMsg        初始化结果的错误信息透传文案，如果初始化是成功的，这里传空字符串就好
     */
    private static SdkSupplier getSdkSupplier(BaseAdapter adapter, boolean success, String errorMsg) {
        // Stamps the adapter's SdkSupplier with the Sigmob SDK version, the init result and the
        // message, then returns it for the report. A failing version lookup is ignored so the
        // result fields are still set, and any other exception yields null.
        try {
            SdkSupplier sdkSupplier = adapter.getSdkSupplier();
            try {
                if (sdkSupplier != null) {
                    sdkSupplier.platformVersion = WindAds.getVersion();
                }
            } catch (Throwable e) {
            }
            sdkSupplier.platformInitSuccess = success;
            sdkSupplier.platformErrorMsg = errorMsg;
            return sdkSupplier;
        } catch (Exception e) {
            return null;
        }
    }

    public static void initSig(final BaseAdapter adapter, final InitListener listener) {
        try {
            if (adapter == null) {
                if (listener != null) {
                    listener.fail("", "");
                }
                LogUtil.error("");
                return;
            }
            // Snapshot of the process-wide start state that decides whether a full init is needed.
            final boolean sigInited = AdManager.getInstance().sigInitialized;
            final String sigAppIdOld = AdManager.getInstance().sigAppId;
            final String appid = adapter.getAppID();
            final String appkey = adapter.getAppKey();
            if (!TextUtils.isEmpty(appid)) {
                LogUtil.info("[SigUtil.initSIGAccount] Sig appID：" + appid);
                // TextUtils.equals treats two nulls as equal; an app id that differs from the
                // stored one, for example "A" stored and "B" now, forces a full init.
                final boolean appIdChanged = !TextUtils.equals(sigAppIdOld, appid);
                if (sigInited && adapter.canOptInit() && !appIdChanged) {
                    // 这里回调成功
                    getSdkSupplier(adapter, true, "");
                    if (listener != null) {
                        listener.success();
                    }
                    return;
                }
                LogUtil.debug("");
                // The adapter's activity provides the Context, and its application context is what
                // is handed to Sigmob.
                Context context = adapter.getActivity();
                final WindAds ads = WindAds.sharedAds();
                WindAdOptions options = new WindAdOptions(appid, appkey);
                options.setCustomController(buildCustomController());
                // The init callbacks are empty; the outcome is taken from the start callbacks
                // below.
                ads.init(context.getApplicationContext(), options,new OnInitializationListener(){
                    @Override
                    public void onInitializationSuccess() {

                    }

                    @Override
                    public void onInitializationFail(String error) {

                    }
                });


                ads.start(new OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        // The shared state is updated before the listener runs, so later calls
                        // with the same app id take the shortcut above.
                        AdManager.getInstance().sigInitialized = true;
                        AdManager.getInstance().sigAppId = appid;
                        if (listener != null) {
                            listener.success();
                        }
                        AdReporter.report(AdInitConfig.getAppId(), adapter.getMediaAdId(), null,
                                4, "", getSdkSupplier(adapter, true, ""), null);
                    }

                    @Override
                    public void onStartFail(String error) {
                        // 初始化失败
                        AdManager.getInstance().sigInitialized = false;
                        if (listener != null) {
                            listener.fail("", error);
                        }
                        AdReporter.report(AdInitConfig.getAppId(), adapter.getMediaAdId(), null,
                                4, "", getSdkSupplier(adapter, false, error), null);
                    }
                });
            } else {
                // An empty or null app id fails at once with empty code and message, without
                // touching the SDK.
                if (listener != null) {
                    listener.fail("", "");
                }
                LogUtil.error("");
            }
        } catch (Throwable e) {
            // Any throwable during the sequence is turned into a message for both the listener and
            // the report.
            String errMsg = ErrorHelper.buildMessage(e, StringBuilderFactory.newBuilder(""));
            if (listener != null) {
                listener.fail("", errMsg);
            }
            AdReporter.report(AdInitConfig.getAppId(), adapter.getMediaAdId(), null,
                    4, "", getSdkSupplier(adapter, false, errMsg), null);
        }
    }

    /**
     * zoomOut is not supported for Sigmob and only logs an error.
     */
    public void zoomOut(Activity activity) {
        LogUtil.error("[SigUtil] not support zoomOut");
    }

}
