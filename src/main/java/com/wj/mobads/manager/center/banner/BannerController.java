package com.wj.mobads.manager.center.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.model.AdError;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * 描述：横幅广告中心: one banner of one ad source of the WJ config, shown in the banner's container.
 */
public final class BannerController extends AdController implements BannerCenter {

    public BannerListener listener;
    public ViewGroup adContainer;
    /** Whether the ad source has answered (or its tier is over), and whether it has an ad. */
    public boolean loaded;
    public boolean succeeded;

    public BannerController(Activity activity, ViewGroup adContainer, BannerListener listener) {
        super(activity, listener);
        this.adType = 2;
        this.adContainer = adContainer;
        this.listener = listener;
    }

    @Override
    public void initSdkSupplier() {
        registerSupplier("BD", this);
    }

    @Override
    public void adapterDidSucceed(SdkSupplier supplier) {
        handleAdapterCallback("adapterDidSucceed", supplier);
        if (listener != null) listener.onLoadSucceed(supplier);
    }

    @Override
    public void adapterDidFailed(AdError error, SdkSupplier supplier) {
        handleAdapterCallback("adapterDidFailed", supplier);
        if (listener != null) listener.onLoadFailed(error, supplier);
    }

    @Override
    public void adapterDidExposure(SdkSupplier supplier) {
        handleAdapterCallback("adapterDidExposure", supplier);
        if (listener != null) listener.onAdExposure();
    }

    @Override
    public void adapterDidClicked(SdkSupplier supplier) {
        handleAdapterCallback("adapterDidClicked", supplier);
        if (listener != null) listener.onAdClicked();
    }
}
