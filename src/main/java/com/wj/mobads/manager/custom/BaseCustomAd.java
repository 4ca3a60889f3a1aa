/*
 * Abstract base for custom ad adapters; it adds nothing to AdRequest and only passes the activity
 * reference and adapter up.
 */
package com.wj.mobads.manager.custom;

import android.app.Activity;

import com.wj.mobads.manager.center.AdRequest;
import com.wj.mobads.manager.itf.BaseAdapter2;

import java.lang.ref.SoftReference;

public abstract class BaseCustomAd extends AdRequest {

    public BaseCustomAd(SoftReference<Activity> activity,
                        BaseAdapter2 baseAd) {
        super(activity, baseAd);
    }
}
