/*
 * Loads Beizi template native ads, sizing the request from the platform's extra data. Results go
 * to NativeAdListenerImpl, which stores the wrapper it builds back here through the
 * package-private accessors. release drops the wrapper, so later SDK events have nothing to
 * forward to.
 */
package cn.jiguang.jgssp.adapter.beizi;

import android.content.Context;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADNativeLoader;
import cn.jiguang.jgssp.adapter.beizi.nativead.BeiziNativeAdWrapper;
import cn.jiguang.jgssp.adapter.beizi.util.DisplayUtil;

import com.beizi.fusion.NativeAd;

import java.util.Map;

public class NativeAdLoader extends ADNativeLoader {

    private NativeAd nativeAd;
    private BeiziNativeAdWrapper adWrapper;

    BeiziNativeAdWrapper getAdWrapper() {
        return adWrapper;
    }

    void setAdWrapper(BeiziNativeAdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void adapterLoadExpressAd(Context context, String slotId, ADExtraData extra) {
        // Width starts as DisplayUtil's screen width and is replaced by the requested width
        // converted from px to dp. Height stays 0 unless a height is requested.
        int width = (int) DisplayUtil.getScreenWidth(context);
        if (extra.getAdWidth() > 0) {
            width = DisplayUtil.px2dp(context, extra.getAdWidth());
        }

        int height = 0;
        if (extra.getAdHeight() > 0) {
            height = DisplayUtil.px2dp(context, extra.getAdHeight());
        }
        int templateType = 1;

        try{
            Map<String, Object> map = extra.getExtraMap();
            if (map != null && map.containsKey("templateType")){
                // If the key is missing, templateType stays 1. A null value, or a value that is
                // not an Integer (a Long, for example), throws inside the try and also leaves it
                // at 1.
                templateType = (int)map.get("templateType");
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        nativeAd = new NativeAd(context, slotId, new NativeAdListenerImpl(this), 5000, templateType);
        nativeAd.loadAd(width, height);
    }

    @Override
    public void release() {
        super.release();
        adWrapper = null;
    }
}
