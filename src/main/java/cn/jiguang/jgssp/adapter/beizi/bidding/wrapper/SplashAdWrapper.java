package cn.jiguang.jgssp.adapter.beizi.bidding.wrapper;

import com.beizi.fusion.SplashAd;

/**
 * A loaded BeiZi splash as BidResultSender tells it the bidding outcome.
 */
public class SplashAdWrapper {
    private final SplashAd splashAd;

    public SplashAdWrapper(SplashAd splashAd) {
        this.splashAd = splashAd;
    }

    public void sendWinNotice(int secondPrice) {
        splashAd.sendWinNotice(secondPrice);
    }

    public void sendLossNotice(int winPrice, String reason) {
        splashAd.sendLossNotice(winPrice, reason, "other");
    }
}
