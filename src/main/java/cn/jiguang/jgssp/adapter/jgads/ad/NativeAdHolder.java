/*
 * Wraps one native ad record and draws it into a caller's container as a sized image view, then
 * registers the close control and the whole view with the record. Price, availability and release
 * forward to the record and fall back to 0, false or nothing when it is null.
 */
package cn.jiguang.jgssp.adapter.jgads.ad;

import android.view.ViewGroup;

import cn.jiguang.jgssp.adapter.jgads.widget.NativeAdView;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.junion.ad.bean.NativeAdInfo;

public class NativeAdHolder {
    private NativeAdInfo adInfo;

    public NativeAdHolder(NativeAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * 将广告视图渲染到容器中
     */
    public void render(ViewGroup container, int width, int height) {
        if (adInfo == null || container == null)
            return;
        // Clears the container first, so repeated render calls leave exactly one ad view inside
        // it.
        container.removeAllViews();
        NativeAdView nativeAdView = new NativeAdView(container.getContext(), width, height);
        nativeAdView.setImageUrl(adInfo.getImageUrl());
        ADJgViewUtil.addAdViewToAdContainer(container, nativeAdView);
        // Registration runs only after the view has been added to the container. The same view is
        // passed as both arguments of registerView.
        adInfo.registerCloseView(nativeAdView.getCloseView());
        adInfo.registerView(nativeAdView, nativeAdView);
    }

    public NativeAdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * 广告报价
     */
    public int getBidPrice() {
        if (adInfo != null) {
            return adInfo.getBidPrice();
        }
        return 0;
    }

    public boolean isAvailable() {
        if (adInfo != null) {
            return adInfo.isAvailable();
        }
        return false;
    }

    public void release() {
        if (adInfo != null) {
            adInfo.release();
        }
    }
}
