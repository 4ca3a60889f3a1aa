/*
 * Loads and shows Beizi splash ads and reports bid results for them. adapterLoadAd creates the SDK
 * ad with a SplashAdListener bound to this loader. The package-private accessors let that listener
 * reach the ad, the load time and the eCPM list. Show and bidding calls do nothing until a load
 * has created the ad.
 */
package cn.jiguang.jgssp.adapter.beizi;

import android.content.Context;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.adapter.bean.ADExtraData;
import cn.jiguang.jgssp.ad.adapter.loader.ADSplashLoader;
import cn.jiguang.jgssp.adapter.beizi.bidding.wrapper.SplashAdWrapper;
import cn.jiguang.jgssp.adapter.beizi.util.BidResultSender;
import cn.jiguang.jgssp.util.ADJgDisplayUtil;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import com.beizi.fusion.SplashAd;

import java.util.ArrayList;
import java.util.List;

public class SplashAdLoader extends ADSplashLoader {

    private SplashAd splashAd;
    private long loadTime;
    private List<Long> ecpmList;

    SplashAd getSplashAd() {
        return splashAd;
    }

    long getLoadTime() {
        return loadTime;
    }

    void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    List<Long> getEcpmList() {
        return ecpmList;
    }

    void setEcpmList(List<Long> ecpmList) {
        this.ecpmList = ecpmList;
    }

    @Override
    public void adapterLoadAd(Context context, String slotId, ADExtraData extraData) {
        splashAd = new SplashAd(context, null, slotId,  new SplashAdListener(this), 5000);
        int widthPx = extraData.getAdWidth();
        int heightPx = extraData.getAdHeight();
        // The SDK load call gets dp values. The platform's pixel sizes are converted first, and
        // both forms are logged.
        int widthDp = ADJgDisplayUtil.px2dp(widthPx);
        int heightDp = ADJgDisplayUtil.px2dp(heightPx);

        ADJgLogUtil.d("beizi splash width px : "+widthPx+", height px : "+heightPx);
        ADJgLogUtil.d("beizi splash width dp : "+widthDp+", height dp : "+heightDp);
        splashAd.loadAd(widthDp, heightDp);
    }

    @Override
    public void adapterShow(ViewGroup container) {
        // Does nothing if the container is null or no ad has been loaded.
        if (container != null && splashAd != null) {
            splashAd.show(container);
        }
    }

    @Override
    public void adapterBiddingResult(int bidResult, ArrayList<Double> ecpmList) {
        if (splashAd == null){
            return;
        }
        SplashAdWrapper splashAdWrapper = new SplashAdWrapper(splashAd);
        // Only a result of 10009 goes to sendWin; every other value goes to sendLoss. Each call
        // builds a new SplashAdWrapper around the same SDK ad.
        if (bidResult == 10009) {
            BidResultSender.sendWin(splashAdWrapper, ecpmList);
        } else {
            BidResultSender.sendLoss(splashAdWrapper, bidResult, ecpmList);
        }
    }

    @Override
    public void adapterRelease() {

    }
}
