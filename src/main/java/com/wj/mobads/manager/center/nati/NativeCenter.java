/*
 * Contract a native-express adapter keeps with its controller: it reports render and close
 * results, reads the view size, container, mute and video duration settings, and hands back the
 * rendered view.
 */
package com.wj.mobads.manager.center.nati;

import android.view.ViewGroup;
import android.view.View;
import com.wj.mobads.manager.model.SdkSupplier;
import com.wj.mobads.manager.itf.BaseAdapter2;

/**
 * 描述：模板信息流广告参数, what this format's adapters ask of their controller
 */
public interface NativeCenter extends BaseAdapter2 {
    void adapterDidClosed(SdkSupplier supplier);

    void adapterRenderSuccess(SdkSupplier supplier);

    void adapterRenderFailed(SdkSupplier supplier);

    int getExpressViewWidth();

    int getExpressViewHeight();

    ViewGroup getAdContainer();

    boolean isVideoMute();

    int getYlhMaxVideoDuration();

    void setNativeExpressADView(View view);

}
