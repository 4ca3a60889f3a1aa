/*
 * One day's read-only sign-in reward: a received flag, a bonus box and points. The count is
 * pointNumber here but pointsNumber in CreditSignInReward.
 */
package com.allalix.yxrequest.tasks.entity;

import java.io.Serializable;

public class CreditSignInDayReward implements Serializable {
    private boolean hadReceived;
    private String bonusBox;
    private int pointNumber;

    public boolean isHadReceived() {
        return hadReceived;
    }

    public String getBonusBox() {
        return bonusBox;
    }

    public int getPointNumber() {
        return pointNumber;
    }
}
