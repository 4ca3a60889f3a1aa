// Stand-in for the JuTui ad SDK (com.jutui.ads.core): members the code calls only. It starts, and it has no ad to serve: every load answers "no ad" through the listener.
package com.jutui.ads.core.modle;

public interface IJuTuiBiddingAdData {
    enum LOSS_REASON {
        PRICE_FILTER
    }

    double getEcpm();

    void notifyWin(double price);

    void notifyLoss(int winnerPrice, LOSS_REASON reason, String winnerId);
}
