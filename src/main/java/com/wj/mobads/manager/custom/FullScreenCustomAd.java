/*
 * Abstract base for full-screen custom ads that stores its FullScreenCenter both in AdRequest and
 * in a typed field, so subclasses can report a cached ad back to it.
 */
package com.wj.mobads.manager.custom;

import android.app.Activity;

import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.center.full.FullScreenCenter;

import java.lang.ref.SoftReference;

public abstract class FullScreenCustomAd extends AdRequest {

    public FullScreenCenter mFullSetting;

    public FullScreenCustomAd(SoftReference<Activity> activity,
                              FullScreenCenter mFullSetting) {
        super(activity, mFullSetting);
        this.mFullSetting = mFullSetting;
    }


    /**
     * Hands the inherited sdkSupplier to the setting's cached callback; a null setting makes this
     * a no-op, and any thrown error is printed, not passed on.
     */
    public void handleCached() {
        try {
            if (null != mFullSetting) {
                mFullSetting.onFullScreenCached(sdkSupplier);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



}
