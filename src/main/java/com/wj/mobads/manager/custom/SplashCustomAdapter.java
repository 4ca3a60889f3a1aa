package com.wj.mobads.manager.custom;

import android.app.Activity;

import com.wj.mobads.manager.center.BaseAdapter;
import com.wj.mobads.manager.center.splash.SplashSetting;

import java.lang.ref.SoftReference;

/**
 * A splash adapter whose platform is started through a helper that reads the adapter (BaseAdapter).
 */
public abstract class SplashCustomAdapter extends SplashCustomAd implements BaseAdapter {

    public SplashCustomAdapter(SoftReference<Activity> activity, SplashSetting setting) {
        super(activity, setting);
    }
}
