package com.wj.mobads.manager.center.inter;

import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：插屏广告参数, what this format's adapters ask of their controller
 */
public interface InterstitialCenter extends BaseAdapter2 {
    float getWidth();

    float getHeight();

    void adapterDidClosed(SdkSupplier supplier);

}
