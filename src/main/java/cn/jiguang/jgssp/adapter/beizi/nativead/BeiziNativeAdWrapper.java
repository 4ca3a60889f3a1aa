package cn.jiguang.jgssp.adapter.beizi.nativead;

import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADNativeExpressInfo;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.beizi.fusion.NativeAd;

/**
 * One BeiZi express ad: the SDK has rendered its view already, so render only puts it into the
 * container.
 */
public class BeiziNativeAdWrapper extends ADNativeExpressInfo<NativeAd> {
    private final View adView;

    public BeiziNativeAdWrapper(View adView, NativeAd nativeAd) {
        super(nativeAd);
        this.adView = adView;
    }

    @Override
    public void render(ViewGroup container) {
        if (container == null || adView == null) {
            callRenderFailed(-1, "广告视图为空");
            return;
        }
        container.removeAllViews();
        ADJgViewUtil.addAdViewToAdContainer(container, adView);
        callRenderSuccess();
    }

    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        return adView;
    }
}
