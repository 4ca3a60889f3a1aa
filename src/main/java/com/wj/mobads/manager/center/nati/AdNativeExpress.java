/*
 * Drives template-style native feed ads through AdController under ad type 4, registering a fixed
 * list of supplier keys that all report back to this instance. Before loading, callers set the
 * view size, host container, mute state and ylh duration limit through the public fields or
 * setters, and adapters read them back through the getters. An adapter hands over its rendered
 * view through setNativeExpressADView. render() asks the current supplier's adapter to draw only
 * when that adapter is a CustomRender. Close and render callbacks go to the listener, which must
 * be a NativeHolder, and destroy also empties the container.
 */
package com.wj.mobads.manager.center.nati;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wj.mobads.AdSdkNative.NativeHolder;
import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.custom.CustomRender;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * 描述：信息流模板广告中心
 */
public class AdNativeExpress extends AdController implements NativeCenter {

    public NativeAd2 listener;

    /**
     * Null until an adapter stores its view through setNativeExpressADView.
     */
    public View expressADView = null;
    /**
     * Zero by default, like viewHeight, until setViewSize is called; no range is checked.
     */
    public int viewWidth;
    public int viewHeight = 0;
    public ViewGroup adContainer;
    public boolean videoMute = true;
    public int ylhMaxVideoDuration = 60;
    public boolean loadFinish = false;
    public boolean loadSuccess = false;

    public AdNativeExpress(Activity activity, NativeAd2 listener) {
        super(activity, listener);
        this.adType = 4;
        this.listener = listener;
    }

    @Override
    public void initSdkSupplier() {
        // A throw from any registration skips the keys after it and is only printed, never
        // reaching the caller.
        try {
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("Tobid", this);
            registerSupplier("MOBIUS", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("UBIX", this);
            registerSupplier("CXING", this);
            registerSupplier("JUTUI", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("XY_PKG", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("MEISHU", this);
            registerSupplier("", this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告关闭时的回调
     */
    @Override
    public void adapterDidClosed(SdkSupplier supplier) {
        handleAdapterCallback("adapterDidClosed", supplier);
        // Unlike the interstitial center, closing does not destroy this controller, so the
        // container keeps its views until destroy is called.
        if (this.listener != null) ((NativeHolder) this.listener).onAdClose();
    }

    /**
     * 渲染成功时的回调
     */
    @Override
    public void adapterRenderSuccess(SdkSupplier supplier) {
        handleAdapterCallback("adapterRenderSuccess", supplier);
        // The event is dropped silently when either the holder or its outer listener is null; the
        // base handler above still runs.
        if (this.listener != null && ((NativeHolder) this.listener).outer.listener != null) {
            ((NativeHolder) this.listener).outer.listener.onAdRenderSuccess();
        }
    }

    /**
     * 渲染失败时的回调
     */
    @Override
    public void adapterRenderFailed(SdkSupplier supplier) {
        handleAdapterCallback("adapterRenderFailed", supplier);
        if (this.listener != null && ((NativeHolder) this.listener).outer.listener != null) {
            ((NativeHolder) this.listener).outer.listener.onAdRenderFailed();
        }
    }

    public View getExpressADView() {
        return expressADView;
    }

    @Override
    public int getExpressViewWidth() {
        return viewWidth;
    }

    @Override
    public int getExpressViewHeight() {
        return viewHeight;
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public boolean isVideoMute() {
        return videoMute;
    }

    @Override
    public int getYlhMaxVideoDuration() {
        return ylhMaxVideoDuration;
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setAdContainer(ViewGroup adContainer) {
        // A null container is ignored, so any container set earlier stays in place.
        if (adContainer == null) {
            return;
        }
        this.adContainer = adContainer;
    }

    public AdNativeExpress setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
        return this;
    }

    public AdNativeExpress setYlhMaxVideoDuration(int ylhMaxVideoDuration) {
        this.ylhMaxVideoDuration = ylhMaxVideoDuration;
        return this;
    }

    @Override
    public void setNativeExpressADView(View view) {
        this.expressADView = view;
    }

    public void render() {
        try {
            // Nothing happens when no supplier is current or no adapter is registered; a current
            // key whose adapter is not a CustomRender is also skipped, and any exception is
            // swallowed.
            if (!TextUtils.isEmpty(currentSupplierKey) && supplierAdapterMap != null && supplierAdapterMap.size() != 0) {
                AdRequest request = supplierAdapterMap.get(currentSupplierKey);
                if (request != null && request instanceof CustomRender) {
                    ((CustomRender) request).render();
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void destroy() {
        // The base teardown runs first, then the container's child views are removed; a failure
        // while clearing is printed and not rethrown.
        super.destroy();
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
