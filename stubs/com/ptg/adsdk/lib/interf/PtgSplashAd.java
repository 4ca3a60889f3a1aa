// Stand-in for the PTG ad SDK (com.ptg.adsdk): only the types the code names.
package com.ptg.adsdk.lib.interf;

public interface PtgSplashAd {
    interface AdInteractionListener {
    }
}
