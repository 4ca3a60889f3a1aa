/*
 * Passes Beizi native-ad callbacks on to the NativeAdLoader that owns this listener. A successful
 * load builds the wrapper, and later click, show and close events go to that wrapper.
 */
package cn.jiguang.jgssp.adapter.beizi;

import android.view.View;

import cn.jiguang.jgssp.adapter.beizi.nativead.BeiziNativeAdWrapper;

import com.beizi.fusion.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

class NativeAdListenerImpl implements NativeAdListener {

    final NativeAdLoader loader;

    public NativeAdListenerImpl(NativeAdLoader loader) {
        this.loader = loader;
    }

    /**
     * Every event handler here checks for a wrapper first, so an event that arrives before a load,
     * or after release has cleared the wrapper, is dropped.
     */
    @Override
    public void onAdClick() {
        if (loader.getAdWrapper() != null) {
            loader.getAdWrapper().callClick();
        }
    }

    @Override
    public void onAdClosed() {
        if (loader.getAdWrapper() != null) {
            loader.getAdWrapper().callClose();
        }
    }

    @Override
    public void onAdClosed(View view) {
        if (loader.getAdWrapper() != null) {
            loader.getAdWrapper().callClose();
        }
    }

    /**
     * Passes on the SDK's error code with a fixed message saying no ad was filled.
     */
    @Override
    public void onAdFailed(int errorCode) {
        loader.callFailed(errorCode, "没有广告填充，详情请查询错误码");
    }

    @Override
    public void onAdLoaded(View view) {
        // A null view leaves the list empty, so callSuccess still runs but gets no ads. Otherwise
        // the list holds one wrapper that carries the SDK ad's eCPM.
        List list = new ArrayList<>();
        if (view != null) {
            loader.setAdWrapper(new BeiziNativeAdWrapper(view,loader.getNativeAd()));
            loader.getAdWrapper().setEcpm(loader.getNativeAd().getECPM());
            list.add(loader.getAdWrapper());
        }
        loader.callSuccess(list);
    }

    @Override
    public void onAdShown() {
        if (loader.getAdWrapper() != null) {
            loader.getAdWrapper().callExpose();
        }
    }
}
