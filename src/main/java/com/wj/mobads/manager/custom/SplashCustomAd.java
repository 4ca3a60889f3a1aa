/*
 * Abstract base for splash custom ads that decides which container the splash goes into, taking it
 * from the SplashSetting at construction and, if none was found there, from the container given to
 * show.
 */
package com.wj.mobads.manager.custom;

import android.app.Activity;
import android.view.ViewGroup;

import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.center.splash.SplashSetting;

import java.lang.ref.SoftReference;

public abstract class SplashCustomAd extends AdRequest {

    public ViewGroup adContainer;

    public SplashSetting mSplashSetting;

    public SplashCustomAd(SoftReference<Activity> activity,
                          SplashSetting mSplashSetting) {
        super(activity, mSplashSetting);
        this.mSplashSetting = mSplashSetting;
        // A null setting or an error while reading the container leaves adContainer null, so show
        // can fill it later.
        if (null != mSplashSetting) {
            try {
                adContainer = mSplashSetting.getAdContainer();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show(ViewGroup adContainer) {
        // A container from the setting wins and the argument is kept only when none was set, yet
        // super.show always receives the argument.
        if (this.adContainer == null) {
            this.adContainer = adContainer;
        }
        super.show(adContainer);
    }

}
