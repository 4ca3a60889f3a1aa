package com.wj.mobads.manager.center.full;

import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：全屏视频广告参数, what this format's adapters ask of their controller
 */
public interface FullScreenCenter extends BaseAdapter2 {
    void onFullScreenCached(SdkSupplier supplier);

    void adapterDidClosed(SdkSupplier supplier);

    void adapterVideoComplete(SdkSupplier supplier);

    void adapterVideoSkipped(SdkSupplier supplier);

}
