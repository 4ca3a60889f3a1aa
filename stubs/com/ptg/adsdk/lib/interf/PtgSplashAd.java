// Stand-in for the PTG ad SDK (com.ptg.adsdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.ptg.adsdk.lib.interf;

public interface PtgSplashAd extends PtgAd {
    interface AdInteractionListener {
    }
}
