package com.wj.mobads.manager.custom;

import android.app.Activity;

import com.wj.mobads.manager.center.BaseAdapter;
import com.wj.mobads.manager.center.reward.RewardSetting;

import java.lang.ref.SoftReference;

/**
 * A rewarded-video adapter whose platform is started through a helper that reads the adapter (BaseAdapter).
 */
public abstract class RewardCustomAdapter extends RewardCustomAd implements BaseAdapter {

    public RewardCustomAdapter(SoftReference<Activity> activity, RewardSetting setting) {
        super(activity, setting);
    }
}
