/*
 * Runs interstitial ad loading through AdController, tagging it with ad type 3 and registering a
 * fixed list of supplier keys that all report back to this instance. Adapters read their size from
 * the public expressWidth and expressHeight fields, which are 300 by 300 unless changed before
 * loading. Closing first passes the event to the base handler, then tells the listener, which must
 * be an InterstitialHolder, and finally destroys this controller, so an instance is not reused
 * after a close.
 */
package com.wj.mobads.manager.center.inter;

import android.app.Activity;

import com.wj.mobads.AdSdkInterstitial.InterstitialHolder;
import com.wj.mobads.manager.center.AdController;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * 描述：插屏广告中心
 */
public final class InterstitialAd2 extends AdController implements InterstitialCenter {

    public InterstitialAdListener listener;
    public float expressWidth = 300;
    public float expressHeight = 300;
    public boolean videoMute = false;
    public boolean loadSuccess = false;

    public InterstitialAd2(Activity activity, InterstitialAdListener listener) {
        super(activity, listener);
        this.adType = 3;
        this.listener = listener;
        this.interstitialCallback = new Object() {};
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void initSdkSupplier() {
        // A throw from any registration skips the keys after it and is only printed; it never
        // reaches the caller.
        try {
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("", this);
            registerSupplier("SIGMOB", this);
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

    @Override
    public float getWidth() {
        return expressWidth;
    }

    @Override
    public float getHeight() {
        return expressHeight;
    }

    @Override
    public void adapterDidClosed(SdkSupplier supplier) {
        handleAdapterCallback("adapterDidClosed", supplier);
        if (this.listener != null) ((InterstitialHolder) this.listener).onAdClose();
        this.destroy();
    }
}
