/*
 * Full-screen video controller: it registers itself for the BD ad source, and each adapter event
 * that arrives through FullScreenCenter is handed by name to the base controller's
 * handleAdapterCallback.
 */
package com.wj.mobads.manager.center.full;

import android.app.Activity;

import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * 描述：全屏视频广告中心: one full-screen video of one ad source of the WJ config.
 */
public final class FullScreenAd extends AdController implements FullScreenCenter {

    public FullScreenAdListener listener;

    public FullScreenAd(Activity activity, FullScreenAdListener listener) {
        super(activity, listener);
        // Type 7 is the one AdTypeHelper names FullScreenVideo.
        this.adType = 7;
        this.listener = listener;
    }

    @Override
    public void initSdkSupplier() {
        registerSupplier("BD", this);
    }

    @Override
    public void onFullScreenCached(SdkSupplier supplier) {
        handleAdapterCallback("adapterVideoCached", supplier);
    }

    @Override
    public void adapterDidClosed(SdkSupplier supplier) {
        handleAdapterCallback("adapterDidClosed", supplier);
        // The close reaches the app only after the base controller has handled it; cached,
        // complete and skipped reach no listener here.
        if (this.listener != null) this.listener.onAdClose();
    }

    @Override
    public void adapterVideoComplete(SdkSupplier supplier) {
        handleAdapterCallback("adapterVideoComplete", supplier);
    }

    @Override
    public void adapterVideoSkipped(SdkSupplier supplier) {
        handleAdapterCallback("adapterVideoSkipped", supplier);
    }
}
