package com.allalix.hfs.fudao;

/**
 * The tutoring sales activities the tab's pay flow sells; the id is sent as the order's goods number.
 */
public enum FuDaoActivityId {
    FUDAO_COURSE(1);

    private final int activityId;

    FuDaoActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityId() {
        return activityId;
    }
}
