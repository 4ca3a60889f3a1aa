/*
 * Stores one record with a setter for each field, so an entry can be built or changed in code.
 * amountFloat holds fractional amounts, so a spend of 2.5 coins reads -2.5. time is a long that
 * stays 0 until set.
 */
package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

/**
 * One study-coin record: what for, how much (negative when spent) and when.
 */
public class CoinRecords implements Serializable {
    private String remark;
    private float amountFloat;
    private long time;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getAmountFloat() {
        return amountFloat;
    }

    public void setAmountFloat(float amountFloat) {
        this.amountFloat = amountFloat;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
