package com.allalix.yxrequest.raise.entity;

import java.io.Serializable;

public class ImprovePlan implements Serializable {
    private String subject;
    private int planMemberNum;
    private boolean isJoined;

    public String getSubject() {
        return subject;
    }

    public int getPlanMemberNum() {
        return planMemberNum;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }
}
