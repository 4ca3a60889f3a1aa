package com.wj.mobads.manager.utils;

import android.app.Activity;

import java.lang.ref.SoftReference;

/**
 * Checks the adapters make before they show an ad.
 */
public final class WJUtil {
    private WJUtil() {
    }

    /** True when the adapter's activity is gone, finishing or destroyed. */
    public static boolean isActivityDestroyed(SoftReference<Activity> activityRef) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
