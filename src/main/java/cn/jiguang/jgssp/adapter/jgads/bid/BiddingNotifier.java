/*
 * Sends bidding outcomes to an ad object. A win becomes sendWin; a loss becomes sendLossNotice
 * with the winning price converted to cents and a reason flag.
 */
package cn.jiguang.jgssp.adapter.jgads.bid;

import com.junion.ad.base.IBidding;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BiddingNotifier {
    /**
     * 上报竞败
     */
    public static void reportLoss(IBidding adData, int lossReason, ArrayList<Double> winData) {
        if (adData == null) {
            return;
        }

        int winPriceCent = 0;
        if (winData != null && winData.size() > 0) {
            // Only the first list entry is used. For example, 12.345 times 100 is 1234.5, and
            // intValue truncates it to 1234. A null or empty list leaves the price at 0.
            double currentWinPrice = winData.get(0);
            //货币转化成分
            winPriceCent = BigDecimal.valueOf(currentWinPrice).multiply(new BigDecimal(100)).intValue();
        }

        // Reason 1 passes through as 1, and every other reason is collapsed to 0.
        if (lossReason == 1) {
            adData.sendLossNotice(winPriceCent, 1);
        } else {
            adData.sendLossNotice(winPriceCent, 0);
        }
    }

    /**
     * 上报竞胜
     */
    public static void reportWin(IBidding adData) {
        if (adData == null) {
            return;
        }
        adData.sendWin();
    }
}
