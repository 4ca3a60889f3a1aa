/*
 * A plain bean for a card id, its face value, its remaining value and its end time. The values are
 * floats, so decimal amounts are held only approximately, and nothing checks that the remaining
 * value stays between 0 and the face value.
 */
package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;

/**
 * A prepaid card for live courses: its face value, what is left and until when.
 */
public class LiveCourseDebitCard implements Serializable {
    private String id;
    private float parValue;
    private float remainValue;
    private long endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getParValue() {
        return parValue;
    }

    public void setParValue(float parValue) {
        this.parValue = parValue;
    }

    public float getRemainValue() {
        return remainValue;
    }

    public void setRemainValue(float remainValue) {
        this.remainValue = remainValue;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
