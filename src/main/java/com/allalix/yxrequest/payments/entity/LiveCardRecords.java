package com.allalix.yxrequest.payments.entity;

import java.io.Serializable;

/**
 * One use of a live course card: the course it paid for, the amount taken from the card and when.
 */
public class LiveCardRecords implements Serializable {
    private String courseName;
    private float liveCourseDebitCardDeduce;
    private long time;

    public String getCourseName() {
        return courseName;
    }

    public float getLiveCourseDebitCardDeduce() {
        return liveCourseDebitCardDeduce;
    }

    public long getTime() {
        return time;
    }
}
