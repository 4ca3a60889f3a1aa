/*
 * Sends client-bidding win and loss notices to Ptg ads. It turns the platform's eCPM list into the
 * integer amounts the SDK takes by multiplying by 100 and cutting off the fraction.
 * buildFancyPrice supplies the ad's own eCPM, read according to its type.
 */
package cn.jiguang.jgssp.adapter.fancysdk;

import com.ptg.adsdk.lib.interf.PtgAd;
import com.ptg.adsdk.lib.interf.PtgInteractionAd;
import com.ptg.adsdk.lib.interf.PtgNativeExpressAd;
import com.ptg.adsdk.lib.interf.PtgRewardVideoAd;
import com.ptg.adsdk.lib.interf.PtgSplashAd;
import com.ptg.adsdk.lib.model.AdBidLossReason;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BidPriceUtil {
    /**
     * Reads getEcpm from whichever of the four ad types matches. Any other type, or null, gives 0.
     */
    private static double buildFancyPrice(PtgAd fancyAd){
        long price = 0;
        if (fancyAd instanceof PtgSplashAd){
            price= ((PtgSplashAd)fancyAd).getEcpm();
        }else if (fancyAd instanceof PtgNativeExpressAd){
            price= ((PtgNativeExpressAd)fancyAd).getEcpm();
        }else if (fancyAd instanceof PtgInteractionAd){
            price= ((PtgInteractionAd)fancyAd).getEcpm();
        }else if (fancyAd instanceof PtgRewardVideoAd){
            price= ((PtgRewardVideoAd)fancyAd).getEcpm();
        }
        return price;
    }

    public static void sendWin(PtgAd fancyAd, ArrayList<Double> ecpmList) {
        PTGLogUtils.d("fancy receiveBidResult，win：");
        if (ecpmList != null) {
            // With two or more prices, the second one is sent; for example, [12.5, 8.34] sends
            // 834. A single price sends 0, and so does a null list. An empty list sends no notice
            // at all.
            if (ecpmList.size() > 1) {
                if (fancyAd != null) {
                    BigDecimal bigDecimal = BigDecimal.valueOf(ecpmList.get(1));
                    BigDecimal scaledPrice = bigDecimal.multiply(new BigDecimal(100));
                    if (scaledPrice != null) {
                        fancyAd.notifyBidWin(buildFancyPrice(fancyAd), scaledPrice.intValue());
                    } else {
                        fancyAd.notifyBidWin(buildFancyPrice(fancyAd), 0);
                    }
                }
            } else if (ecpmList.size() == 1) {
                if (fancyAd != null) {
                    fancyAd.notifyBidWin(buildFancyPrice(fancyAd), 0);
                }
            }
        } else {
            if (fancyAd != null) {
                fancyAd.notifyBidWin(buildFancyPrice(fancyAd), 0);
            }
        }
    }

    public static void sendLoss(PtgAd fancyAd, int loss, ArrayList<Double> ecpmList) {
        PTGLogUtils.d("fancy  receiveBidResult，loss：" + loss);
        int bid = 0;
        // The first price becomes the win price; for example, 3.215 becomes 321.5 and is cut to
        // 321. A null or empty list leaves 0.
        if (ecpmList != null && !ecpmList.isEmpty()) {
            BigDecimal bigDecimal = BigDecimal.valueOf(ecpmList.get(0));
            bid = bigDecimal.multiply(new BigDecimal(100)).intValue();
        }
        if (fancyAd != null) {
            // Loss values 1, 2 and 3 each map to their own fixed loss code, all with the same
            // fixed winning network id. Any other value sends no notice.
            if (loss == 1) {
                AdBidLossReason adBidLossReason = new AdBidLossReason();
                adBidLossReason.setWinPrice(bid);
                adBidLossReason.setWinAdnId("904");
                adBidLossReason.setLossCode("1002");
                fancyAd.notifyBidLoss(adBidLossReason);
            } else if (loss == 2) {
                AdBidLossReason adBidLossReason = new AdBidLossReason();
                adBidLossReason.setWinPrice(bid);
                adBidLossReason.setWinAdnId("904");
                adBidLossReason.setLossCode("1003");
                fancyAd.notifyBidLoss(adBidLossReason);
            } else if (loss == 3) {
                AdBidLossReason adBidLossReason = new AdBidLossReason();
                adBidLossReason.setWinPrice(bid);
                adBidLossReason.setWinAdnId("904");
                adBidLossReason.setLossCode("1005");
                fancyAd.notifyBidLoss(adBidLossReason);
            }
        }
    }
}
