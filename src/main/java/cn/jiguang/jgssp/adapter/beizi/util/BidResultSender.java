package cn.jiguang.jgssp.adapter.beizi.util;

import cn.jiguang.jgssp.adapter.beizi.bidding.wrapper.SplashAdWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Tells a BeiZi ad the outcome of the host's bidding. The host's prices are in yuan, the best
 * first; BeiZi takes cents: a winner learns the second price, a loser the winning one.
 */
public class BidResultSender {

    public static void sendWin(SplashAdWrapper ad, ArrayList<Double> ecpmList) {
        if (ad == null) {
            return;
        }
        int secondPrice = 0;
        if (ecpmList != null && ecpmList.size() > 1 && ecpmList.get(1) != null) {
            secondPrice = toCent(ecpmList.get(1));
        }
        ad.sendWinNotice(secondPrice);
    }

    /**
     * Loss codes 1, 2 and 3 (price, timeout, other) are sent as BeiZi's reasons; others send
     * nothing.
     */
    public static void sendLoss(SplashAdWrapper ad, int loss, ArrayList<Double> ecpmList) {
        if (ad == null) {
            return;
        }
        int winPrice = 0;
        if (ecpmList != null && !ecpmList.isEmpty() && ecpmList.get(0) != null) {
            winPrice = toCent(ecpmList.get(0));
        }
        if (loss == 1) {
            ad.sendLossNotice(winPrice, "1001");
        } else if (loss == 2) {
            ad.sendLossNotice(winPrice, "1002");
        } else if (loss == 3) {
            ad.sendLossNotice(winPrice, "1003");
        }
    }

    private static int toCent(double price) {
        return BigDecimal.valueOf(price).multiply(new BigDecimal(100)).intValue();
    }
}
