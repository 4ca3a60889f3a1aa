package com.wj.mobads.manager.custom;

import android.app.Activity;

import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.center.inter.InterstitialCenter;

import java.lang.ref.SoftReference;

/**
 * Base of the interstitial adapters: they report to their controller as an InterstitialCenter.
 */
public abstract class InterstitialCustomAd extends AdRequest {

    public InterstitialCenter mInterstitialSetting;

    public InterstitialCustomAd(SoftReference<Activity> activity, InterstitialCenter setting) {
        super(activity, setting);
        this.mInterstitialSetting = setting;
    }
}
