// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.kwad.sdk.api.model;

/** Why a loaded ad was not shown: here, the price that beat it. */
public class AdExposureFailedReason {
    public int winEcpm;

    public AdExposureFailedReason setWinEcpm(int winEcpm) {
        this.winEcpm = winEcpm;
        return this;
    }
}
