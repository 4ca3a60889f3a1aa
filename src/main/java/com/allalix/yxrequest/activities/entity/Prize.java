/*
 * Holds one prize record as sent by the server: id, name, type, picture and page urls, an expiry
 * time, an expired flag and a top value. No field is derived from another, and each getter returns
 * exactly what was last stored.
 */
package com.allalix.yxrequest.activities.entity;

import java.io.Serializable;

/**
 * A prize (reward activity) of the user.
 */
public class Prize implements Serializable {
    private String activityId;
    private String name;
    private int type;
    private String activityPic;
    private String activityUrl;
    /**
     * A long whose unit is not fixed here; it is 0 when the field was never set.
     */
    private long expireTime;
    /**
     * A separately stored flag, not computed from expireTime, so the two agree only if whoever
     * fills them keeps them in step.
     */
    private boolean expired;
    private int top;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
