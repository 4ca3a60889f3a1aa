/*
 * Read-only reward of a sign-in: a bonus box String and an int points count.
 */
package com.allalix.yxrequest.tasks.entity;

import java.io.Serializable;

public class CreditSignInReward implements Serializable {
    private String bonusBox;
    private int pointsNumber;

    public String getBonusBox() {
        return bonusBox;
    }

    public int getPointsNumber() {
        return pointsNumber;
    }
}
