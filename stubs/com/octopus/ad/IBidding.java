// Stand-in for the Octopus ad SDK (com.octopus.ad): members the code calls only; it serves no ad.
package com.octopus.ad;

public interface IBidding {
    void sendWinNotice(int price);

    void sendLossNotice(int winPrice, String reason, String winBidder);
}
