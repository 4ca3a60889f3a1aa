/*
 * A plain bean with an id, a quantity, an int activation status and a long end time. The setters
 * accept any value: quantity can go negative, and endTime is never compared with the current time
 * in this class.
 */
package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;

/**
 * A card that unlocks exam reports: how many, whether activated, until when.
 */
public class ExamReportRightCard implements Serializable {
    private String id;
    private int quantity;
    private int activationStatus;
    private long endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getActivationStatus() {
        return activationStatus;
    }

    public void setActivationStatus(int activationStatus) {
        this.activationStatus = activationStatus;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
