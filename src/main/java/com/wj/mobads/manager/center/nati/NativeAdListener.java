package com.wj.mobads.manager.center.nati;

/**
 * The WJ native ad's side of one controller: its load results and the ad's events.
 */
public interface NativeAdListener extends NativeAd2 {
}
