/*
 * Serializable pair of start and end times, each a long with a plain getter and setter and no
 * check that start precedes end.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

public class UseCoupon implements Serializable{
    private long endTime;
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long mEndTime) {
        endTime = mEndTime;
    }

    public void setStartTime(long mStartTime) {
        startTime = mStartTime;
    }
}
