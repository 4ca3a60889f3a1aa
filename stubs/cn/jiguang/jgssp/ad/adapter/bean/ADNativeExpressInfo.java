// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.ad.adapter.bean;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** One template ad a plug-in hands the host: the host renders it into a container and hears its events. */
public abstract class ADNativeExpressInfo<T> {
    private T adInfo;
    private double ecpm;
    private boolean rendered;
    private boolean closed;

    public ADNativeExpressInfo(T adInfo) {
        this.adInfo = adInfo;
    }

    public T getAdInfo() {
        return adInfo;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    public abstract void render(ViewGroup container);

    public abstract View getNativeExpressAdView(ViewGroup container);

    public void adapterBiddingResult(int result, ArrayList<Double> prices) {
    }

    public void callRenderSuccess() {
        rendered = true;
    }

    public void callRenderFailed(int code, String message) {
        rendered = false;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void callExpose() {
    }

    public void callClick() {
    }

    public void callClose() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void release() {
        adInfo = null;
    }
}
