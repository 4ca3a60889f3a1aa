// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib.interf;

import com.ptg.adsdk.lib.model.AdBidLossReason;

public interface PtgAd {
    long getEcpm();

    void notifyBidWin(double price, int secondPrice);

    void notifyBidLoss(AdBidLossReason reason);
}
