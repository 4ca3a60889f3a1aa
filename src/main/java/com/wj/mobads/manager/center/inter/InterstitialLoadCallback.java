package com.wj.mobads.manager.center.inter;

import com.wj.mobads.AdSdkInterstitial.InterstitialHolder;

/**
 * The WJ interstitial's side of one controller: its load results and the ad's events, close included.
 */
public interface InterstitialLoadCallback extends InterstitialAdListener, InterstitialHolder {
}
