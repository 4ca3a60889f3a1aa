package cn.jiguang.jgssp.adapter.ksad.util;

import cn.jiguang.jgssp.adapter.ksad.bid.wrapper.AdBidding;

import java.util.ArrayList;

/**
 * Tells a Kuaishou ad the outcome of the host's bidding. The host's prices are in cents, the best
 * first: a winner learns the second price, a loser the winning one.
 */
public class BiddingReporter {

    public static void reportWin(AdBidding ad, ArrayList<Integer> prices) {
        if (ad == null) {
            return;
        }
        long secondPrice = 0;
        if (prices != null && prices.size() > 1 && prices.get(1) != null) {
            secondPrice = prices.get(1);
        }
        ad.win(ad.getEcpm(), secondPrice);
    }

    public static void reportLoss(AdBidding ad, int reason, ArrayList<Integer> prices) {
        if (ad == null) {
            return;
        }
        int winPrice = 0;
        if (prices != null && !prices.isEmpty() && prices.get(0) != null) {
            winPrice = prices.get(0);
        }
        ad.loss(reason, winPrice);
    }
}
