/*
 * Stores the balance as mutable fields with setters. parentCoin and remainFee are floats and can
 * hold fractions, while remainPeriods counts whole periods as an int. All three are 0 until set.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

/**
 * What is left on the account: parent coins, remaining periods and fees.
 */
public class AccountBalance implements Serializable {
    private float parentCoin;
    private int remainPeriods;
    private float remainFee;

    public float getParentCoin() {
        return parentCoin;
    }

    public void setParentCoin(float parentCoin) {
        this.parentCoin = parentCoin;
    }

    public int getRemainPeriods() {
        return remainPeriods;
    }

    public void setRemainPeriods(int remainPeriods) {
        this.remainPeriods = remainPeriods;
    }

    public float getRemainFee() {
        return remainFee;
    }

    public void setRemainFee(float remainFee) {
        this.remainFee = remainFee;
    }
}
