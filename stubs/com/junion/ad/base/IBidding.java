// Stand-in for the JUnion ad SDK (com.junion.ad): members the code calls only; it serves no ad.
package com.junion.ad.base;

public interface IBidding {
    void sendWin();

    void sendLossNotice(int winPrice, int reason);
}
