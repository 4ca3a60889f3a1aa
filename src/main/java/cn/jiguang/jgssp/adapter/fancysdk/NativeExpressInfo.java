/*
 * Wraps one Ptg native express ad for the platform. The constructor registers the SDK's
 * interaction listener at once, so exposure, click, render and dismiss events reach the platform
 * callbacks from then on. render only starts SDK rendering, and success or failure arrives later
 * through that listener.
 */
package cn.jiguang.jgssp.adapter.fancysdk;

import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADNativeExpressInfo;

import com.ptg.adsdk.lib.interf.PtgNativeExpressAd;
import com.ptg.adsdk.lib.model.AdError;

import java.util.ArrayList;

public class NativeExpressInfo extends ADNativeExpressInfo<PtgNativeExpressAd> {
    public NativeExpressInfo(PtgNativeExpressAd obj) {
        super(obj);
        getAdInfo().setExpressInteractionListener(new PtgNativeExpressAd.AdInteractionListener() {
            public void onAdShow() {
                PTGLogUtils.d("fancy : onAdShow");
                callExpose();
            }

            public void onAdClicked() {
                PTGLogUtils.d("fancy : onAdClicked");
                callClick();
            }

            public void onRenderSuccess(View mExpressAdView) {
                PTGLogUtils.d("fancy : onRenderSuccess");
                callRenderSuccess();
            }

            public void onRenderFail(AdError error) {
                PTGLogUtils.d("fancy : onRenderFail");
                callRenderFailed(error.getErrorCode(), error.getMessage());
            }

            @Override
            public void onAdDismiss() {
                PTGLogUtils.d("fancy : onAdDismiss");
                callClose();
            }
        });
    }

    @Override
    public void render(ViewGroup container) {
        // A missing ad, or one that is no longer ready, fails rendering with code 50007 and a
        // message that tells the two cases apart.
        if (getAdInfo() == null) {
            PTGLogUtils.d("fancy : getAdInfo() == null");
            callRenderFailed(50007,"广告未加载！");
            return;
        }
        if (!getAdInfo().isReady()) {
            PTGLogUtils.d("fancy : getAdInfo() !isReady");
            callRenderFailed(50007, "广告已经过期！");
            return;
        }
        PTGLogUtils.d("fancy : render isReady");
        getAdInfo().render();
    }

    @Override
    public View getNativeExpressAdView(ViewGroup container) {
        // Returns the SDK's express view; the container argument is not used.
        return getAdInfo().getExpressAdView();
    }

    @Override
    public void adapterBiddingResult(int result, ArrayList<Double> mEcpmList) {
        // 10009 goes to sendWin and every other result goes to sendLoss, the same routing the
        // interstitial loader uses.
        if (result == 10009) {
            BidPriceUtil.sendWin(getAdInfo(), mEcpmList);
        } else {
            BidPriceUtil.sendLoss(getAdInfo(), result, mEcpmList);
        }
    }
}
