/*
 * Wraps one AdNativeExpress for the framework: it returns the ad's view, renders it, and sends bid
 * results through the AdSdkNative it was created with. All wrappers from one load share that
 * AdSdkNative.
 */
package cn.jiguang.jgssp.adapter.richmob;

import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADNativeExpressInfo;

import com.wj.mobads.AdSdkNative;
import com.wj.mobads.manager.center.nati.AdNativeExpress;
import com.wj.mobads.util.CollectionUtils;

import java.util.ArrayList;

public class NativeExpressInfo extends ADNativeExpressInfo<AdNativeExpress> {

    private AdSdkNative nativeAd;

    public NativeExpressInfo(AdNativeExpress adNativeExpress, AdSdkNative nativeAd) {
        super(adNativeExpress);
        this.nativeAd = nativeAd;
    }

    @Override
    public View getNativeExpressAdView(ViewGroup adsContainer) {
        return getAdInfo().getExpressADView();
    }

    @Override
    public void render(ViewGroup adContainerView) {
        if (getAdInfo() != null) {
            // Rendering goes to the wrapped ad itself; the container argument plays no part here.
            getAdInfo().render();
        }
    }

    /**
     * 竞胜、竞败通知服务端
     *
     * @param resultCode 胜败结果
     * @param ranks      竞价价格列表
     */
    @Override
    public void adapterBiddingResult(int resultCode, ArrayList<Double> ranks) {
        // Because nativeAd is shared, a result reported on any wrapper reaches the same SDK
        // object. Code 10009 sends a win, and other codes send a loss at the first rank times 100,
        // truncated. An empty or null list sends nothing.
        if (nativeAd != null) {
            if (CollectionUtils.isEmpty(ranks)) {
                return;
            }
            double price = ranks.get(0) * 100;
            if (resultCode != 10009) {
                nativeAd.notifyBidFailed((int) price);
            }
            if (resultCode == 10009) {
                nativeAd.notifyBidWin();
            }

        }
    }
}
