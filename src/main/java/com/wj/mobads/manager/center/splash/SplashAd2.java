/*
 * Splash controller: it registers itself for five ad sources, keeps the container an adapter draws
 * into, and turns SplashSetting events into calls on the app's SplashAdListener. Load success and
 * failure pass the supplier on; exposure, click, skip and close do not. Each callback is dropped
 * when no listener was given. Showing goes through whatever adapter the base controller holds in
 * its adapter field.
 */
package com.wj.mobads.manager.center.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * 描述：开屏广告中心
 */
public final class SplashAd2 extends AdController implements SplashSetting {

    public ViewGroup container;
    public SplashAdListener listener;

    public SplashAd2(Activity activity, ViewGroup container, SplashAdListener listener) {
        super(activity, listener);
        // Type 1 is the one AdTypeHelper names Splash.
        this.adType = 1;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void initSdkSupplier() {
        registerSupplier("SIGMOB", this);
        registerSupplier("JUTUI", this);
        registerSupplier("XY_PKG", this);
        registerSupplier("MEISHU", this);
        registerSupplier("HUYU", this);
    }

    @Override
    public ViewGroup getAdContainer() {
        return container;
    }

    public void show() {
        show(container);
    }

    /**
     * A null argument keeps the container from construction or an earlier show. With no adapter
     * held, nothing is shown.
     */
    public void show(ViewGroup container) {
        if (container != null) {
            this.container = container;
        }
        if (adapter != null) {
            adapter.show(this.container);
        }
    }

    @Override
    public void adapterDidSucceed(SdkSupplier supplier) {
        if (listener != null) listener.onLoadSuccess(supplier);
    }

    @Override
    public void adapterDidFailed(AdError error, SdkSupplier supplier) {
        if (listener != null) listener.onLoadFailed(error, supplier);
    }

    @Override
    public void adapterDidExposure(SdkSupplier supplier) {
        if (listener != null) listener.onAdExposure();
    }

    @Override
    public void adapterDidClicked(SdkSupplier supplier) {
        if (listener != null) listener.onAdClicked();
    }

    /**
     * A skip is passed to the app as onAdClose, so skip and close share one app callback.
     */
    @Override
    public void adapterDidSkip(SdkSupplier supplier) {
        if (listener != null) listener.onAdClose();
    }

    @Override
    public void adapterDidClose(SdkSupplier supplier) {
        if (listener != null) listener.onAdClose();
    }
}
