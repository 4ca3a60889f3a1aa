package com.wj.mobads.manager.center.splash;

import android.view.ViewGroup;

import com.wj.mobads.manager.itf.BaseAdapter2;
import com.wj.mobads.manager.model.SdkSupplier;

/**
 * 描述：开屏广告参数, what a splash adapter asks of its controller
 */
public interface SplashSetting extends BaseAdapter2 {
    ViewGroup getAdContainer();

    void adapterDidSkip(SdkSupplier supplier);

    void adapterDidClose(SdkSupplier supplier);
}
