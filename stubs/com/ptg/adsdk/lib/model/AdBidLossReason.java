// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib.model;

public class AdBidLossReason {
    public void setWinPrice(int price) {
    }

    public void setWinAdnId(String adnId) {
    }

    public void setLossCode(String code) {
    }
}
