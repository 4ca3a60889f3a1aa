/*
 * Initializes KsAdSDK with either a controller registered on KSSYInitManager or a fresh default
 * CustomController, then starts the SDK. Success is reported only after both the start callback
 * and the init callback have set their static flags under the shared lock and called callSuccess.
 * A failure from either callback is reported immediately.
 */
package cn.jiguang.jgssp.adapter.ksad;

import android.content.Context;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.adapter.ADBaseIniter;
import cn.jiguang.jgssp.adapter.ksad.util.CustomController;
import cn.jiguang.jgssp.config.ADJgInitConfig;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;

public class ADSuyiIniter extends ADBaseIniter {
    private static final Object lock = new Object();
    /**
     * Both flags are static and shared across instances. SdkStartCallback and SdkInitCallback set
     * them, and callSuccess clears them again.
     */
    public static volatile boolean isStartCallback;
    public static volatile boolean isInitCallback;

    @Override
    public void init(Context context, String appId, String extra, ADJgInitConfig data) {
        KsCustomController ksCustomController = null;
        // The manager's controller is used only after setCustomController has been called;
        // otherwise a new CustomController is built.
        if (KSSYInitManager.getInstance().isUse()) {
            ksCustomController = KSSYInitManager.getInstance().getCustomController();
        }else {
            ksCustomController = new CustomController();
        }
        // The SDK context comes from ADJgSdk, not from the context argument.
        KsAdSDK.init(ADJgSdk.getInstance().getContext(), new SdkConfig.Builder()
                .appId(appId)
                .showNotification(KSSYInitManager.getInstance().getShowNotification())
                .debug(ADJgSdk.getInstance().isDebug())
                .customController(ksCustomController)
                .setStartCallback(new SdkStartCallback(ADSuyiIniter.this))
                .setInitCallback(new SdkInitCallback(ADSuyiIniter.this))
                .build());

        // start follows init directly, and its callback is the second of the two flags that must
        // arrive.
        KsAdSDK.start();
    }

    @Override
    public void setPersonalizedAdEnabled(boolean enabled) {
        // One flag drives both personal and programmatic recommendation.
        KsAdSDK.setPersonalRecommend(enabled);
        KsAdSDK.setProgrammaticRecommend(enabled);
    }

    @Override
    public String getAdapterVersion() {
        return "5.9.10.1.10131";
    }


    @Override
    public boolean isClientBid() {
        return true;
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * 启动回调与初始化回调都成功后才回调初始化成功
     */
    public void callSuccess() {
        synchronized (lock) {
            // Both flags are cleared inside the lock, so callInitSuccess fires once per pair of
            // callbacks. If both callbacks reach this point, the second one finds the flags
            // already false.
            if (isStartCallback && isInitCallback) {
                isStartCallback = false;
                isInitCallback = false;
                callInitSuccess();
            }
        }
    }

}
