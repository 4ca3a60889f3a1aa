/*
 * Loads Ptg interstitial ads, shows them on an Activity and reports bid results. The load callback
 * stores the ad in tempInteractionAd, which show, bidding and release all depend on. It then
 * reports success, with or without a price, and registers the interaction listener. Release
 * destroys the ad and clears the field, so a later show fails with the not-loaded message.
 */
package cn.jiguang.jgssp.adapter.fancysdk;

import android.app.Activity;
import android.content.Context;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADInterstitialLoader;

import com.ptg.adsdk.lib.PtgAdSdk;
import com.ptg.adsdk.lib.interf.PtgInteractionAd;
import com.ptg.adsdk.lib.model.AdError;
import com.ptg.adsdk.lib.model.AdSlot;
import com.ptg.adsdk.lib.provider.PtgAdNative;

import java.util.ArrayList;

public class InterstitialAdLoader extends ADInterstitialLoader{

    /**
     * Only a successful load sets this field, and adapterRelease clears it. While it is null,
     * there is nothing to show, bid on or destroy.
     */
    private PtgInteractionAd tempInteractionAd;
    @Override
    public void adapterLoadAd(Context context, String posId, ADExtraData extraData) {

        AdSlot adSlot = new AdSlot.Builder().setPtgSlotId(posId).build();
        PTGLogUtils.d( "fancy interstitial load:"+posId);
        PtgAdSdk.get().loadInteractionExpressAd(context, adSlot,new PtgAdNative.InteractionExpressAdListener() {
            // 广告加载失败
            @Override
            public void onError(AdError error) {
                // A null error still fails the load, with code 10000 and a fixed no-ad message.
                if (error != null) {
                    PTGLogUtils.d("fancy onNoAD errorCode = " + error.getErrorCode() + " errorMessage = " + error.getMessage());
                    callFailed(error.getErrorCode(), error.getMessage());
                } else {
                    callFailed(10000, "无广告！");
                }

            }

            @Override
            public void onInteractionAdLoad(PtgInteractionAd ptgInteractionAd) {
                // 保存广告对象，用来加载插屏广告或者填充实时比价参数
                tempInteractionAd = ptgInteractionAd;

                boolean isClientBidding = isBid();
                PTGLogUtils.d( "fancy onInteractionAdLoad, isClientBidding:" + isClientBidding);
                // In bidding mode the SDK's eCPM is sent as the price: a negative value is raised
                // to 0, and the long is narrowed to int. Otherwise success is reported without a
                // price.
                if (isClientBidding) {
                    // 客户端竞价，回传价格
                    long price = ptgInteractionAd.getEcpm();
                    if (price < 0) {
                        price = 0;
                    }
                    PTGLogUtils.d( "fancy callSuccess ecpm:" + price);
                    callSuccess((int) price);
                } else {
                    PTGLogUtils.d( "fancy callSuccess");
                    callSuccess();
                }

                // 注册事件监听
                ptgInteractionAd.setAdInteractionListener(new PtgInteractionAd.AdInteractionListener () {
                    @Override
                    public void onAdClicked() {
                        PTGLogUtils.d("fancy onADClicked");
                        callClick();
                    }

                    @Override
                    public void onAdShow() {
                        PTGLogUtils.d( "fancy onAdShow");
                        callExpose();
                    }

                    @Override
                    public void onAdDismiss() {
                        PTGLogUtils.d( "fancy onAdDismiss");
                        callClose();
                    }

                    @Override
                    public void onRenderError(AdError error) {
                        PTGLogUtils.d("fancy onRenderError");
                        callFailed(error.getErrorCode(), error.getMessage());
                    }
                });

            }
        });
    }

    @Override
    public void adapterRelease() {
        PTGLogUtils.d( "fancy adapterRelease");
        if (tempInteractionAd != null) {
            tempInteractionAd.destroy();
            tempInteractionAd = null;
        }
    }

    @Override
    public void adapterShow(Context context) {
        // context需要强转成activity,否则无法展示
        if (context instanceof Activity){
            PTGLogUtils.d( "fancy adapterShow");
            if (tempInteractionAd != null) {
                if (tempInteractionAd.isReady()) {
                    tempInteractionAd.showInteractionAd((Activity) context);
                } else {
                    callFailed(50007,"广告已经过期！");
                }

            } else {
                callFailed(50007,"广告未加载！");
            }
        }else{
            PTGLogUtils.d( "fancy callVideoError");
            callFailed(50007,"上下文必须是Activity！");
        }
    }

    @Override
    public void adapterBiddingResult(int result, ArrayList<Double> mEcpmList) {
        PTGLogUtils.d( "fancy adapterBiddingResult bidCode:"+result);
        if (tempInteractionAd == null) {
            return;
        } else {
            // Only 10009 goes to sendWin. Any other result goes to sendLoss, which ignores values
            // outside 1 to 3. Nothing is sent if no ad was loaded or it has been released.
            if (result == 10009) {
                BidPriceUtil.sendWin(tempInteractionAd, mEcpmList);
            } else {
                BidPriceUtil.sendLoss(tempInteractionAd, result, mEcpmList);
            }
        }
    }
}
