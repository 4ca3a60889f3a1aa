/*
 * Wraps the ADJg ad SDK in a singleton. initSdk starts the SDK and records success in a static
 * flag. loadSplashAd runs initialization first while that flag is false, and loadSplashAdOnly then
 * builds, sizes, loads and shows a splash ad. The ad size and the flag are static, so all callers
 * share them. onFailed receives false for a key or init problem and true for an ad failure.
 */
package com.allalix.ad.jg;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ADJgSdk;
import cn.jiguang.jgssp.ad.ADJgSplashAd;
import cn.jiguang.jgssp.ad.data.ADJgSplashAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.config.ADJgInitConfig;
import cn.jiguang.jgssp.listener.ADJgInitListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JgAdHelper {

    /**
     * Set true only by the SDK init success callback and false by its failure callback;
     * loadSplashAd reads it to decide whether to initialize first.
     */
    public static boolean sdkInitialized = false;

    /**
     * Read each time a splash ad is built, so set both through the chained setters before loading;
     * if never set they stay 0.
     */
    public static int adWidth;
    public static int adHeight;

    public static final JgAdHelper INSTANCE = new JgAdHelper();

    public final JgAdHelper setAdWidth(int width) {
        adWidth = width;
        return this;
    }

    public final JgAdHelper setAdHeight(int height) {
        adHeight = height;
        return this;
    }

    public final boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public final void setSdkInitialized(boolean initialized) {
        sdkInitialized = initialized;
    }

    public final void initSdk(@NotNull Application application, @Nullable String appKey, @NotNull Function0<Unit> onSuccess, @NotNull Function1<? super Boolean, Unit> onFailed) {
        // A null or empty key fails at once with false and never reaches the SDK.
        if (TextUtils.isEmpty(appKey)) {
            onFailed.invoke(false);
        } else {
            // If the SDK is already initialized nothing happens and neither callback runs, which
            // is why loadSplashAd calls this only while the flag is false.
            if (!sdkInitialized) {
                ADJgSdk.getInstance().init(application, new ADJgInitConfig.Builder().appId(appKey).debug(false).agreePrivacyStrategy(false)
                        .isCanUseLocation(true).isCanUseOaid(true).isCanUseSensor(false)
                        .isCanUseWifiState(true).isCanUsePhoneState(false)
                        .isCanReadInstallList(true).isCanUseReadWriteExternal(true)
                        .filterThirdQuestion(true).build(), new ADJgInitListener() {
                    public void onSuccess() {
                        // The flag flips before the caller's callback, so code run from onSuccess
                        // already sees the SDK as ready.
                        JgAdHelper.INSTANCE.setSdkInitialized(true);
                        onSuccess.invoke();
                    }

                    public void onFailed(String s) {
                        JgAdHelper.INSTANCE.setSdkInitialized(false);
                        onFailed.invoke(false);
                    }
                });
            }
        }
    }

    public final void loadSplashAd(Activity act, ViewGroup container, Function1<? super Boolean, Unit> onFailed, Function0<Unit> onClose, Function0<Unit> onReceive, String providerPosId, String appKey) {

        if (!sdkInitialized) {
            this.initSdk(act.getApplication()
                    , appKey
                    , () -> {
                        loadSplashAdOnly(act, container, onFailed, onClose, onReceive, providerPosId);
                        return Unit.INSTANCE;
                    }
                    , onFailed);
        } else {
            loadSplashAdOnly(act, container, onFailed, onClose, onReceive, providerPosId);
        }
    }

    public final void loadSplashAdOnly(Activity act, ViewGroup container, Function1<? super Boolean, Unit> onFailed, Function0<Unit> onClose, Function0<Unit> onReceive, String providerPosId) {
        ADJgSplashAd ad = new ADJgSplashAd(act, container);
        // The size comes from the shared statics, so setAdWidth(1080).setAdHeight(1920) gives a
        // 1080 by 1920 request.
        ad.setLocalExtraParams(new ADJgExtraParams.Builder().adSize(new ADJgAdSize(adWidth, adHeight)).build());
        ad.setImmersive(false);
        ad.setListener(new ADJgSplashAdListener<ADJgSplashAdInfo>() {
            public void onAdReceive(ADJgSplashAdInfo args) {
                // The caller is notified before showSplash is called on the same ad object.
                onReceive.invoke();
                ad.showSplash();
            }

            public void onADTick(long l) {
            }

            public void onAdExpose(ADJgSplashAdInfo args) {
            }

            public void onAdClick(ADJgSplashAdInfo args) {
            }

            public void onAdFailed(@Nullable ADJgError error) {
                // Passing true lets the caller tell an ad failure apart from the false sent for
                // key or init failures.
                onFailed.invoke(true);
            }

            public void onAdClose(ADJgSplashAdInfo args) {
                onClose.invoke();
            }

            public void onReward(ADJgSplashAdInfo args) {

            }

            public void onAdSkip(ADJgSplashAdInfo args) {
            }
        });
        ad.loadOnly(providerPosId);
    }
}
