package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;

/**
 * Price part of a live course. A discount of -1 or 1 means none; a member price of -1 means the
 * course has no member price.
 */
public class CoursePrice implements Serializable {
    private float price;
    private float liveCourseMemberPrice;
    private float memberDiscount;
    private float commonDiscount;

    public float getPrice() {
        return price;
    }

    public float getLiveCourseMemberPrice() {
        return liveCourseMemberPrice;
    }

    public float getMemberDiscount() {
        return memberDiscount;
    }

    public float getCommonDiscount() {
        return commonDiscount;
    }
}
