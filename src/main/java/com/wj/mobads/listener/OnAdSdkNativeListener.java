package com.wj.mobads.listener;

import com.wj.mobads.manager.center.nati.AdNativeExpress;
import com.wj.mobads.manager.model.AdError;

import java.util.List;

/**
 * What a WJ native-express ad tells its app: the loaded ads, shown, clicked, rendered, closed, or failed.
 */
public interface OnAdSdkNativeListener {
    void onAdClicked();

    void onAdClose();

    void onAdExposure();

    void onAdFailed(AdError adError);

    void onAdRenderFailed();

    void onAdRenderSuccess();

    void onAdSucceed(List<AdNativeExpress> adNativeExpresses);
}
