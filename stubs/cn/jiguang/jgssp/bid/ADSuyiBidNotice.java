// Stand-in for the JiGuang JG SSP ad SDK (cn.jiguang.jgssp), the host of the cn.jiguang.jgssp.adapter plug-ins: members the code calls only; no ads are ever served.
package cn.jiguang.jgssp.bid;

import java.util.ArrayList;

/** The outcome of an auction, sent to the bidder: the prices (in yuan) of the ranks. */
public interface ADSuyiBidNotice {
    void sendWinNotice(ArrayList<Double> prices);

    void sendLossNotice(int lossReason, ArrayList<Double> prices);
}
