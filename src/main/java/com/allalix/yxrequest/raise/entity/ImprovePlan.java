/*
 * Plan record whose subject and member count are read-only; only the joined flag can change,
 * through setIsJoined.
 */
package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;

public class ImprovePlan implements Serializable {
    private int subject;
    private int planMemberNum;
    private boolean isJoined;

    public int getSubject() {
        return subject;
    }

    public int getPlanMemberNum() {
        return planMemberNum;
    }

    /**
     * Reads false when the flag was never set.
     */
    public boolean isIsJoined() {
        return isJoined;
    }

    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }
}
