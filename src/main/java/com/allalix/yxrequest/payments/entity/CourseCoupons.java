/*
 * Stores two long times with getters and setters. Both are 0 until set, and code comparing them
 * with a current time must use the same unit, which this class does not fix.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

/**
 * A course coupon with its activity start and offline times.
 */
public class CourseCoupons implements Serializable {
    private long activityStartTime;
    private long couponOfflineTime;

    public long getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(long activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public long getCouponOfflineTime() {
        return couponOfflineTime;
    }

    public void setCouponOfflineTime(long couponOfflineTime) {
        this.couponOfflineTime = couponOfflineTime;
    }
}
